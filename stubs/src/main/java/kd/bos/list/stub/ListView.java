// Stand-in for the host platform: written from this project's call sites.
package kd.bos.list.stub;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.stub.FormView;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;

/**
 * The view of an open list: a form view that also knows its bill entity and the rows the user
 * selected.
 */
public class ListView extends FormView implements IListView {

    private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    public ListView(ListShowParameter listShowParameter, IDataModel model, IFormView parentView) {
        super(listShowParameter, listShowParameter.getBillFormId(), model, parentView);
    }

    @Override
    public String getBillFormId() {
        return ((ListShowParameter) getFormShowParameter()).getBillFormId();
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public void setSelectedRows(ListSelectedRowCollection selectedRows) {
        this.selectedRows = selectedRows;
    }
}
