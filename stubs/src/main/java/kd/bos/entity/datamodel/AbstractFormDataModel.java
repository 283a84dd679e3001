// Stand-in for the host platform: written from this project's call sites.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Keeps the values and entry rows of one object of the form's entity. A field given with a row
 * index belongs to an entry: the one the host declared it in (setEntryFields), else the entry whose
 * type declares it, else the entity's only entry. Entry rows carry their 1-based position in "seq".
 * A field the host declared in an entry, given without a row index, means the entry's current row:
 * the row last set with an index or last added. Any change made outside beginInit/endInit marks
 * the data as changed.
 */
public abstract class AbstractFormDataModel implements IDataModel {

    private DynamicObject dataEntity;

    private final Map<String, Set<String>> entryFields = new HashMap<>();

    private final Map<String, Integer> currentRows = new HashMap<>();

    private int initLevel;

    private boolean dataChanged;

    protected AbstractFormDataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public void setEntryFields(String entryKey, Collection<String> fields) {
        entryFields.put(entryKey, new HashSet<>(fields));
    }

    /**
     * The entry that holds the field.
     */
    public String getEntryKey(String field) {
        String declared = declaredEntryKey(field);
        if (declared != null) {
            return declared;
        }
        DynamicObjectType type = dataEntity.getDataEntityType();
        List<String> entryKeys = new ArrayList<>();
        for (DynamicSimpleProperty property : type.getProperties()) {
            DynamicObjectType entryType = type.entryTypeOf(property.getName());
            if (entryType == null) {
                continue;
            }
            if (entryType.getProperties().containsKey(field)) {
                return property.getName();
            }
            entryKeys.add(property.getName());
        }
        if (entryKeys.size() == 1) {
            return entryKeys.get(0);
        }
        throw new IllegalStateException("field " + field + " is in no known entry of " + type.getName());
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public Object getValue(String field) {
        String entryKey = declaredEntryKey(field);
        if (entryKey != null) {
            return getValue(field, getEntryCurrentRowIndex(entryKey));
        }
        return dataEntity.get(field);
    }

    @Override
    public Object getValue(String field, int rowIndex) {
        return getEntryRow(field, rowIndex).get(field);
    }

    @Override
    public void setValue(String field, Object value) {
        String entryKey = declaredEntryKey(field);
        if (entryKey != null) {
            setValue(field, value, getEntryCurrentRowIndex(entryKey));
            return;
        }
        // No property-changed event is raised here, unlike the platform's data model, which tells
        // the form's plugins about each value change made outside initialization.
        dataEntity.set(field, value);
        changed();
    }

    @Override
    public void setValue(String field, Object value, int rowIndex) {
        getEntryRow(field, rowIndex).set(field, value);
        currentRows.put(getEntryKey(field), rowIndex);
        changed();
    }

    /**
     * The row of the entry that has focus (0 when none was set yet).
     */
    private int getEntryCurrentRowIndex(String entryKey) {
        Integer row = currentRows.get(entryKey);
        return row == null ? 0 : row;
    }

    public void setEntryCurrentRowIndex(String entryKey, int rowIndex) {
        currentRows.put(entryKey, rowIndex);
    }

    protected String declaredEntryKey(String field) {
        for (Map.Entry<String, Set<String>> entry : entryFields.entrySet()) {
            if (entry.getValue().contains(field)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Sets a reference field of an entry row to the stored item of the referenced entity that has
     * that number.
     */
    @Override
    public void setItemValueByNumber(String field, String number, int rowIndex) {
        String refEntity = getEntryRow(field, rowIndex).getDataEntityType().refEntityOf(field);
        if (refEntity == null) {
            throw new IllegalStateException("field " + field + " is no reference field");
        }
        DynamicObject item = new HRBaseServiceHelper(refEntity).loadDynamicObject(new QFilter("number", "=", number));
        setValue(field, item, rowIndex);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    public DynamicObjectCollection getEntityEntity(String entryKey) {
        return getEntryEntity(entryKey);
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
        row.set("seq", rows.size() + 1);
        rows.add(row);
        currentRows.put(entryKey, rows.size() - 1);
        changed();
        return rows.size() - 1;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int rowCount) {
        int[] rowIndexs = new int[rowCount];
        for (int i = 0; i < rowCount; i++) {
            rowIndexs[i] = createNewEntryRow(entryKey);
        }
        return rowIndexs;
    }

    public int[] batchCreateNewEntryRow(String entryKey, TableValueSetter tableValueSetter) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int[] rowIndexs = new int[tableValueSetter.getCount()];
        for (int i = 0; i < rowIndexs.length; i++) {
            rowIndexs[i] = createNewEntryRow(entryKey);
            DynamicObject row = rows.get(rowIndexs[i]);
            for (Map.Entry<String, Object> value : tableValueSetter.getRow(i).entrySet()) {
                row.set(value.getKey(), value.getValue());
            }
        }
        return rowIndexs;
    }

    @Override
    public void deleteEntryRow(String entryKey, int rowIndex) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.remove(rowIndex);
        for (int i = rowIndex; i < rows.size(); i++) {
            rows.get(i).set("seq", i + 1);
        }
        changed();
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        changed();
    }

    @Override
    public void beginInit() {
        initLevel++;
    }

    @Override
    public void endInit() {
        initLevel--;
    }

    public boolean isInitializing() {
        return initLevel > 0;
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    @Override
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    private DynamicObject getEntryRow(String field, int rowIndex) {
        return getEntryEntity(getEntryKey(field)).get(rowIndex);
    }

    private void changed() {
        if (!isInitializing()) {
            dataChanged = true;
        }
    }
}
