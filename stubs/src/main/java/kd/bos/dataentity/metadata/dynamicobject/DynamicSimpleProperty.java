// Stand-in for the host platform: written from this project's call sites.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicSimpleProperty {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
