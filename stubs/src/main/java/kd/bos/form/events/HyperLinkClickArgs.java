// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.events;

import kd.bos.form.stub.CancelableEvent;
import kd.bos.list.events.ListHyperLinkClickEvent;

public class HyperLinkClickArgs extends CancelableEvent {

    private static final long serialVersionUID = 1L;

    private final String fieldName;

    private final ListHyperLinkClickEvent hyperLinkClickEvent;

    public HyperLinkClickArgs(Object source, String fieldName, ListHyperLinkClickEvent hyperLinkClickEvent) {
        super(source);
        this.fieldName = fieldName;
        this.hyperLinkClickEvent = hyperLinkClickEvent;
    }

    public String getFieldName() {
        return fieldName;
    }

    public ListHyperLinkClickEvent getHyperLinkClickEvent() {
        return hyperLinkClickEvent;
    }
}
