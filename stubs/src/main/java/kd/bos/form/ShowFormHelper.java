// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {

    private ShowFormHelper() {
    }

    /**
     * A list of the given entity, shown in the platform list form "bos_list". The project always
     * passes 0 and false for the last two values, which ask for nothing beyond the plain list.
     */
    public static ListShowParameter createShowListForm(String entityId, boolean isMultiSelect, int f7Style,
            boolean isShowApproved) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_list");
        parameter.setBillFormId(entityId);
        parameter.setMultiSelect(isMultiSelect);
        return parameter;
    }
}
