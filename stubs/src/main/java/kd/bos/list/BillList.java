// Stand-in for the host platform: written from this project's call sites.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;
import kd.bos.list.stub.ListView;

/**
 * The grid of a list view; its selection is the list view's.
 */
public class BillList extends Control {

    public ListSelectedRowCollection getSelectedRows() {
        return ((IListView) getView()).getSelectedRows();
    }

    public void refresh() {
        ((ListView) getView()).refresh();
    }
}
