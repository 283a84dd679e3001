// Stand-in for the host platform: written from this project's call sites.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

/**
 * Shows the list of the bill entity billFormId in the list form formId.
 */
public class ListShowParameter extends FormShowParameter {

    private String billFormId;

    private boolean multiSelect;

    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }
}
