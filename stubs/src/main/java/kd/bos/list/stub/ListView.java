// Stand-in for the host platform: written from this project's call sites.
package kd.bos.list.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.stub.FormView;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.stub.Store;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * The view of an open list: a form view that also knows its bill entity, the rows it shows (and
 * the text of each cell after packageData) and the rows the user selected. A column a plug-in
 * removes in beforeCreateListColumns is still read into the rows, only not shown.
 */
public class ListView extends FormView implements IListView {

    private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    private List<String> fieldKeys = new ArrayList<>();

    private List<String> queryKeys = new ArrayList<>();

    private String defaultOrderBy;

    private String rowEntity;

    private final List<DynamicObject> rows = new ArrayList<>();

    private final List<Map<String, Object>> cells = new ArrayList<>();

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

    /** The user selects the rows with these primary keys. */
    public void selectRows(Object... pkIds) {
        ListSelectedRowCollection selection = new ListSelectedRowCollection();
        for (Object pkId : pkIds) {
            selection.add(new ListSelectedRow(pkId));
        }
        selectedRows = selection;
    }

    /** Called by the host when the list opens: the columns, then the rows of the entity that holds them. */
    public void load(String rowEntity, List<String> fieldKeys, String defaultOrderBy) {
        this.rowEntity = rowEntity;
        List<IListColumn> columns = new ArrayList<>();
        for (String key : fieldKeys) {
            ListColumn column = new ListColumn();
            column.setKey(key);
            column.setListFieldKey(key);
            column.setFieldName(key);
            columns.add(column);
        }
        BeforeCreateListColumnsArgs args = new BeforeCreateListColumnsArgs(this, columns);
        for (AbstractListPlugin plugin : listPlugins()) {
            plugin.beforeCreateListColumns(args);
        }
        this.queryKeys = new ArrayList<>(fieldKeys);
        this.fieldKeys = new ArrayList<>();
        for (IListColumn column : args.getListColumns()) {
            this.fieldKeys.add(column.getListFieldKey());
            if (!queryKeys.contains(column.getListFieldKey())) {
                queryKeys.add(column.getListFieldKey());
            }
        }
        this.defaultOrderBy = defaultOrderBy;
        refresh();
    }

    /**
     * Loads the rows again: setFilter, the data provider over the stored rows the filters select,
     * packageData for each cell.
     */
    @Override
    public void refresh() {
        List<QFilter> filters = new ArrayList<>(
                ((ListShowParameter) getFormShowParameter()).getListFilterParameter().getQFilters());
        SetFilterEvent filterEvent = new SetFilterEvent(this, filters);
        filterEvent.setOrderBy(defaultOrderBy);
        for (AbstractListPlugin plugin : listPlugins()) {
            plugin.setFilter(filterEvent);
        }
        List<QFilter> all = new ArrayList<>(filterEvent.getQFilters());
        all.addAll(filterEvent.getCustomQFilters());
        BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs(this);
        for (AbstractListPlugin plugin : listPlugins()) {
            plugin.beforeCreateListDataProvider(providerArgs);
        }
        ListDataProvider provider = providerArgs.getListDataProvider() != null
                ? providerArgs.getListDataProvider() : new ListDataProvider();
        StringBuilder fields = new StringBuilder("id");
        for (String key : queryKeys) {
            if (!"id".equals(key)) {
                fields.append(',').append(key);
            }
        }
        provider.setQuery(rowEntity, fields.toString(), all.toArray(new QFilter[0]), filterEvent.getOrderBy());
        rows.clear();
        cells.clear();
        rows.addAll(provider.getData(0, Integer.MAX_VALUE));
        for (DynamicObject row : rows) {
            Map<String, Object> rowCells = new LinkedHashMap<>();
            for (String key : fieldKeys) {
                PackageDataEvent event = new PackageDataEvent(new ListColumnDesc(key), row, row.get(key));
                for (AbstractListPlugin plugin : listPlugins()) {
                    plugin.packageData(event);
                }
                rowCells.put(key, event.getFormatValue());
            }
            cells.add(rowCells);
        }
    }

    /** The rows the list shows, as the data provider gave them. */
    public List<DynamicObject> getRows() {
        return rows;
    }

    /** The shown value of a cell, after packageData. */
    public Object getCell(int rowIndex, String fieldKey) {
        return cells.get(rowIndex).get(fieldKey);
    }

    /**
     * The user clicks the link in a cell: billListHyperLinkClick, then hyperLinkClick; unless
     * cancelled the bill opens in view status.
     */
    public void clickLink(String fieldKey, int rowIndex) {
        request(() -> {
            openLink(fieldKey, rowIndex);
            return null;
        });
    }

    private void openLink(String fieldKey, int rowIndex) {
        Object pkId = rows.get(rowIndex).getPkValue();
        BillListHyperLinkClickEvent linkEvent = new BillListHyperLinkClickEvent(this, new ListSelectedRow(pkId));
        HyperLinkClickArgs args = new HyperLinkClickArgs(this, fieldKey, linkEvent);
        for (AbstractListPlugin plugin : listPlugins()) {
            plugin.billListHyperLinkClick(args);
        }
        for (AbstractListPlugin plugin : listPlugins()) {
            plugin.hyperLinkClick(linkEvent);
        }
        if (!args.isCancel()) {
            BillShowParameter parameter = new BillShowParameter();
            parameter.setFormId(getBillFormId());
            parameter.setPkId(pkId);
            parameter.setStatus(OperationStatus.VIEW);
            showForm(parameter);
        }
    }

    /** A list operation runs on the selected bills, then the list loads again. */
    @Override
    protected OperationResult runOperation(String operateKey, OperateOption option) {
        List<DynamicObject> bills = new ArrayList<>();
        for (Object pkId : selectedRows.getPrimaryKeyValues()) {
            bills.addAll(Store.load(getBillFormId(), new QFilter[] {new QFilter("id", "=", pkId)}, null));
        }
        OperationResult result = OperationServiceHelper.executeOperate(operateKey, getBillFormId(),
                bills.toArray(new DynamicObject[0]), option);
        refresh();
        return result;
    }

    private List<AbstractListPlugin> listPlugins() {
        List<AbstractListPlugin> list = new ArrayList<>();
        for (AbstractFormPlugin plugin : formPlugins()) {
            if (plugin instanceof AbstractListPlugin) {
                list.add((AbstractListPlugin) plugin);
            }
        }
        return list;
    }
}
