// Stand-in for the host platform: written from this project's call sites.
package kd.bos.orm.stub;

import java.math.BigDecimal;

/** A stored reference: the referenced entity and the id, resolved against the store when read. */
public final class Ref {

    private final String entity;
    private final long id;

    private Ref(String entity, long id) {
        this.entity = entity;
        this.id = id;
    }

    /** A reference to an id (a Number or a numeric text); id 0 gives null, as no reference. */
    public static Ref of(String entity, Object id) {
        long value;
        if (id instanceof Number) {
            value = ((Number) id).longValue();
        } else {
            String text = String.valueOf(id).trim();
            value = text.isEmpty() ? 0L : new BigDecimal(text).longValue();
        }
        return value == 0L ? null : new Ref(entity, value);
    }

    public String getEntity() {
        return entity;
    }

    public long getId() {
        return id;
    }

}
