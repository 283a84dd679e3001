// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form;

public class StyleCss {

    private String width;

    private String height;

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
