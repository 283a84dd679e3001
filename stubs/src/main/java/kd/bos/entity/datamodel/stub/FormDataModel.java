// Stand-in for the host platform: written from this project's call sites.
package kd.bos.entity.datamodel.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.stub.FormView;

/**
 * The data model the stand-in host gives an open form. Outside beginInit/endInit a changed value
 * raises propertyChanged and a new entry row raises afterAddRow on the form's plug-ins, as the host does.
 * A date field (see DynamicObjectType.isDateField) takes text as the host's date fields do: blank
 * text clears it, "yyyy-MM-dd[ HH:mm[:ss]]" is parsed. A multi-select base-data field (an entry whose rows
 * hold "fbasedataid") takes an array of ids, one row each; null empties it.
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
        if (declaredEntryKey(field) != null) {
            super.setValue(field, value);
            return;
        }
        Object oldValue = getValue(field);
        super.setValue(field, typed(getDataEntity(), field, value));
        changed(field, -1, oldValue, getValue(field));
    }

    @Override
    public void setValue(String field, Object value, int rowIndex) {
        Object oldValue = getValue(field, rowIndex);
        DynamicObject row = getEntryEntity(getEntryKey(field)).get(rowIndex);
        super.setValue(field, typed(row, field, value), rowIndex);
        changed(field, rowIndex, oldValue, getValue(field, rowIndex));
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        int row = super.createNewEntryRow(entryKey);
        if (view != null && !isInitializing()) {
            view.fireAfterAddRow(entryKey, row);
        }
        return row;
    }

    private void changed(String field, int rowIndex, Object oldValue, Object newValue) {
        if (view == null || isInitializing() || same(oldValue, newValue)) {
            return;
        }
        view.firePropertyChanged(field, rowIndex, newValue);
    }

    private static Object typed(DynamicObject holder, String field, Object value) {
        DynamicObjectType entryType = holder.getDataEntityType().entryTypeOf(field);
        if (entryType != null && entryType.refEntityOf("fbasedataid") != null
                && (value == null || value instanceof Object[])) {
            DynamicObjectCollection rows = new DynamicObjectCollection(entryType);
            for (Object id : value == null ? new Object[0] : (Object[]) value) {
                DynamicObject row = new DynamicObject(entryType);
                row.set("fbasedataid", id);
                rows.add(row);
            }
            return rows;
        }
        if (!(value instanceof String) || !holder.getDataEntityType().isDateField(field)) {
            return value;
        }
        String text = ((String) value).trim();
        if (text.isEmpty()) {
            return null;
        }
        String pattern = text.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : text.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(field + " takes no date " + text, e);
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof DynamicObject && b instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) a).getPkValue()).equals(String.valueOf(((DynamicObject) b).getPkValue()));
        }
        return Objects.equals(a, b);
    }
}
