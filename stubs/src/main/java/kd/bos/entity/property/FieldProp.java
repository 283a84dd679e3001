// Stand-in for the host platform: written from this project's call sites.
package kd.bos.entity.property;

/**
 * A field of an entity or of one of its entries, as the data model events name it.
 */
public class FieldProp {

    private final String name;

    public FieldProp(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
