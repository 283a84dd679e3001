// Stand-in for the host platform: written from this project's call sites.
package kd.bos.entity.property;

/**
 * An entry (a collection of rows) of an entity, as the row events name it.
 */
public class EntryProp {

    private final String name;

    public EntryProp(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
