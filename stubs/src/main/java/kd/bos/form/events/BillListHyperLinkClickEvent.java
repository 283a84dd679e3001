// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.events;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.list.events.ListHyperLinkClickEvent;

public class BillListHyperLinkClickEvent extends ListHyperLinkClickEvent {

    private static final long serialVersionUID = 1L;

    private final ListSelectedRow currentRow;

    public BillListHyperLinkClickEvent(Object source, ListSelectedRow currentRow) {
        super(source);
        this.currentRow = currentRow;
    }

    public ListSelectedRow getCurrentRow() {
        return currentRow;
    }
}
