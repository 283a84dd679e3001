// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

public class Container extends Control {

    private boolean collapse;

    private final List<Control> items = new ArrayList<>();

    public boolean isCollapse() {
        return collapse;
    }

    public void setCollapse(boolean collapse) {
        this.collapse = collapse;
    }

    public List<Control> getItems() {
        return items;
    }
}
