// Stand-in for the host platform: written from this project's call sites.
package kd.bos.entity.datamodel.stub;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.stub.FormView;

/**
 * The data model the stand-in host gives an open form. Outside beginInit/endInit a changed value
 * raises propertyChanged and a new entry row raises afterAddRow on the form's plug-ins, as the host does.
 */
public class FormDataModel extends AbstractFormDataModel {

    private FormView view;

    public FormDataModel(DynamicObject dataEntity) {
        super(dataEntity);
    }

    public void setView(FormView view) {
        this.view = view;
    }

    @Override
    public void setValue(String field, Object value) {
        String entryKey = declaredEntryKey(field);
        if (entryKey != null) {
            setValue(field, value, getEntryCurrentRowIndex(entryKey));
            return;
        }
        Object oldValue = getValue(field);
        super.setValue(field, value);
        changed(field, -1, getDataEntity(), oldValue, getValue(field));
    }

    @Override
    public void setValue(String field, Object value, int rowIndex) {
        Object oldValue = getValue(field, rowIndex);
        super.setValue(field, value, rowIndex);
        DynamicObject row = getEntryEntity(getEntryKey(field)).get(rowIndex);
        changed(field, rowIndex, row, oldValue, getValue(field, rowIndex));
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        int row = super.createNewEntryRow(entryKey);
        if (view != null && !isInitializing()) {
            view.fireAfterAddRow(entryKey, row);
        }
        return row;
    }

    private void changed(String field, int rowIndex, DynamicObject holder, Object oldValue, Object newValue) {
        if (view == null || isInitializing() || same(oldValue, newValue)) {
            return;
        }
        view.firePropertyChanged(field, rowIndex, holder, oldValue, newValue);
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof DynamicObject && b instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) a).getPkValue()).equals(String.valueOf(((DynamicObject) b).getPkValue()));
        }
        return Objects.equals(a, b);
    }
}
