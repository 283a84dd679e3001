// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.stub;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.datamodel.stub.FormDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.stub.Store;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.wtc.wtbs.business.formtask.WTCTaskClick;

/**
 * The view of an open form as the stand-in host keeps it. It records what it is told to show:
 * visible, enabled and must-input states, messages and notifications, confirms waiting for an
 * answer, the forms it was asked to show (each opened as a child view), the page cache and the
 * data returned to its parent. The "user" methods (setValue, addRow, deleteRows, click, itemClick,
 * f7, answerConfirm, closeWith, clickTask, selectTab) act as a user would and raise the plug-ins'
 * events; each is a request, served by plug-in instances created for it.
 */
public class FormView implements IFormView {

    private static final Map<String, IFormView> PAGES = new ConcurrentHashMap<>();

    private static final List<Runnable> AFTER_REQUEST = new ArrayList<>();

    private static int requestDepth;

    private static int requestCount;

    private final String pageId;

    private final String entityId;

    private final FormShowParameter formShowParameter;

    private final IDataModel model;

    private final IFormView parentView;

    private final PageCache pageCache = new PageCache();

    private final Map<String, Control> controls = new LinkedHashMap<>();

    private final List<String> pluginClassNames = new ArrayList<>();

    private final List<IFormPlugin> plugins = new ArrayList<>();

    private int pluginsRequest = -1;

    private final Map<String, Boolean> visible = new HashMap<>();

    private final Map<String, Boolean> enable = new HashMap<>();

    private final List<String> messages = new ArrayList<>();

    private final List<String> tipNotifications = new ArrayList<>();

    private final List<String> errorNotifications = new ArrayList<>();

    private final List<String> successNotifications = new ArrayList<>();

    private final List<OperationResult> operationResults = new ArrayList<>();

    private final List<Confirm> confirms = new ArrayList<>();

    private final List<FormView> childViews = new ArrayList<>();

    private boolean closed;

    private Object returnData;

    public FormView(FormShowParameter formShowParameter, String entityId, IDataModel model, IFormView parentView) {
        this.formShowParameter = formShowParameter;
        this.entityId = entityId;
        this.model = model;
        this.parentView = parentView;
        if (formShowParameter.getPageId() == null) {
            formShowParameter.setPageId(UUID.randomUUID().toString().replace("-", ""));
        }
        this.pageId = formShowParameter.getPageId();
        PAGES.put(pageId, this);
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    public void addControl(Control control) {
        control.setView(this);
        controls.put(control.getKey(), control);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    /** Adds a plug-in class; its instances are created afresh for each user request (see formPlugins). */
    public void addPlugin(String className) {
        pluginClassNames.add(className);
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    /**
     * The open view with that page id, or null when no such page is open.
     */
    @Override
    public IFormView getView(String pageId) {
        return PAGES.get(pageId);
    }

    /**
     * Runs work once the user's current action and every event it raised have ended, as the host
     * handles what the client asks next; at once when no action is running.
     */
    public static void afterRequest(Runnable work) {
        AFTER_REQUEST.add(work);
        if (requestDepth == 0) {
            runAfterRequest();
        }
    }

    /**
     * A user action: its work, then (when it is not inside another action) the work it left for
     * afterRequest, each as a request of its own. An action that fails drops that work. A view
     * that a request reaches gets new plug-in instances for it.
     */
    protected static <T> T request(Supplier<T> action) {
        if (requestDepth == 0) {
            requestCount++;
        }
        requestDepth++;
        T result;
        try {
            result = action.get();
        } catch (RuntimeException | Error e) {
            if (requestDepth == 1) {
                AFTER_REQUEST.clear();
            }
            throw e;
        } finally {
            requestDepth--;
        }
        if (requestDepth == 0) {
            runAfterRequest();
        }
        return result;
    }

    private static void runAfterRequest() {
        while (!AFTER_REQUEST.isEmpty()) {
            Runnable work = AFTER_REQUEST.remove(0);
            request(() -> {
                work.run();
                return null;
            });
        }
    }

    @Override
    public void setStatus(OperationStatus status) {
        formShowParameter.setStatus(status);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    /**
     * Null when the view was never told.
     */
    public Boolean getVisible(String key) {
        return visible.get(key);
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            this.enable.put(key, enable);
        }
    }

    @Override
    public void setEnable(Boolean enable, int rowIndex, String... keys) {
        for (String key : keys) {
            this.enable.put(rowIndex + ":" + key, enable);
        }
    }

    /**
     * Null when the view was never told.
     */
    public Boolean getEnable(String key) {
        return enable.get(key);
    }

    /**
     * Null when the view was never told.
     */
    public Boolean getEnable(int rowIndex, String key) {
        return enable.get(rowIndex + ":" + key);
    }

    @Override
    public void showMessage(String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public void showTipNotification(String message) {
        tipNotifications.add(message);
    }

    @Override
    public void showTipNotification(String message, int duration) {
        tipNotifications.add(message);
    }

    public List<String> getTipNotifications() {
        return tipNotifications;
    }

    @Override
    public void showErrorNotification(String message) {
        errorNotifications.add(message);
    }

    public List<String> getErrorNotifications() {
        return errorNotifications;
    }

    @Override
    public void showSuccessNotification(String message) {
        successNotifications.add(message);
    }

    public List<String> getSuccessNotifications() {
        return successNotifications;
    }

    @Override
    public void showOperationResult(OperationResult result) {
        operationResults.add(result);
    }

    public List<OperationResult> getOperationResults() {
        return operationResults;
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.add(new Confirm(message, listener));
    }

    public List<Confirm> getConfirms() {
        return confirms;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        childViews.add(Host.show(parameter, this));
    }

    /**
     * The views opened by showForm, in order.
     */
    public List<FormView> getChildViews() {
        return childViews;
    }

    /**
     * The last view opened by showForm with that form id, or null.
     */
    public FormView getChildView(String formId) {
        for (int i = childViews.size() - 1; i >= 0; i--) {
            if (formId.equals(childViews.get(i).getFormShowParameter().getFormId())) {
                return childViews.get(i);
            }
        }
        return null;
    }

    /**
     * Runs an operation as a toolbar button would: beforeDoOperation (cancel stops it), the form's
     * own work for form operations (refresh, close, new: the bill form named by the page cache's
     * "billentityformid" or the entity's own, newentry, deleteentry, donothing) or the
     * operation engine on the bills, the saved data back into the model, afterDoOperation.
     * A cancelled operation gives null.
     */
    @Override
    public OperationResult invokeOperation(String operateKey) {
        return request(() -> operate(operateKey, OperateOption.create()));
    }

    private OperationResult operate(String operateKey, OperateOption option) {
        String type = Host.operationType(this, operateKey);
        FormOperate operate = new FormOperate(operateKey, Host.operationName(this, operateKey));
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        for (AbstractFormPlugin plugin : formPlugins()) {
            plugin.beforeDoOperation(before);
        }
        if (before.isCancel()) {
            return null;
        }
        OperationResult result;
        if (Host.FORM_OPERATIONS.contains(type)) {
            result = new OperationResult();
            runFormOperation(type);
        } else {
            result = runOperation(operateKey, option);
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, operateKey, result);
        for (AbstractFormPlugin plugin : formPlugins()) {
            plugin.afterDoOperation(after);
        }
        return result;
    }

    protected OperationResult runOperation(String operateKey, OperateOption option) {
        DynamicObject bill = getModel().getDataEntity(true);
        OperationResult result = OperationServiceHelper.executeOperate(operateKey, entityId,
                new DynamicObject[] {bill}, option);
        Object pk = result.getSuccessPkIds().isEmpty() ? null : result.getSuccessPkIds().get(0);
        if (pk != null && reload(pk)) {
            if (formShowParameter instanceof BillShowParameter) {
                ((BillShowParameter) formShowParameter).setPkId(pk);
            }
            if (formShowParameter.getStatus() == OperationStatus.ADDNEW) {
                formShowParameter.setStatus(OperationStatus.EDIT);
            }
        }
        return result;
    }

    private void runFormOperation(String type) {
        if ("refresh".equals(type)) {
            refresh();
        } else if ("close".equals(type)) {
            close();
        } else if ("new".equals(type)) {
            BillShowParameter parameter = new BillShowParameter();
            String formId = pageCache.get("billentityformid");
            parameter.setFormId(formId != null ? formId : entityId);
            parameter.setStatus(OperationStatus.ADDNEW);
            showForm(parameter);
        } else if ("newentry".equals(type)) {
            addRow(Host.firstEntry(this));
        } else if ("deleteentry".equals(type)) {
            String entryKey = Host.firstEntry(this);
            EntryGrid grid = getControl(entryKey);
            deleteRows(entryKey, grid.getSelectRows());
        }
    }

    /**
     * Reloads the bill from the store, as the host's refresh does; a bill not saved yet stays.
     */
    public void refresh() {
        reload(getModel().getDataEntity().getPkValue());
    }

    /** Puts the stored bill with that key into the model; false when no such bill is stored. */
    private boolean reload(Object pk) {
        List<DynamicObject> saved = Store.load(entityId, new QFilter[] {new QFilter("id", "=", pk)}, null);
        if (saved.isEmpty()) {
            return false;
        }
        ((FormDataModel) model).setDataEntity(saved.get(0));
        model.setDataChanged(false);
        return true;
    }

    /**
     * The model is what the user sees here, so there is nothing to push.
     */
    @Override
    public void updateView() {
    }

    /**
     * The model is what the user sees here, so there is nothing to push.
     */
    @Override
    public void updateView(String key) {
    }

    /**
     * Actions of another view reach it at once in this process, so there is nothing to send.
     */
    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    public void returnDataToParent(Object returnData) {
        this.returnData = returnData;
    }

    /**
     * Raises beforeClosed, forgets the page and raises closedCallBack with the returned data on
     * the parent's plug-in of the class that the show parameter's CloseCallBack names.
     */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        request(() -> {
            BeforeClosedEvent event = new BeforeClosedEvent(this);
            for (AbstractFormPlugin plugin : formPlugins()) {
                plugin.beforeClosed(event);
            }
            closed = true;
            PAGES.remove(pageId);
            CloseCallBack callBack = formShowParameter.getCloseCallBack();
            if (parentView != null && callBack != null) {
                ((FormView) parentView).plugin(callBack.getClassName()).closedCallBack(
                        new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
            }
            return null;
        });
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * The user closes the form after it returned data to its parent.
     */
    public void closeWith(Object data) {
        returnDataToParent(data);
        close();
    }

    /**
     * The user types or picks a header value: beforePropertyChanged, then the model's change
     * (which raises propertyChanged). A reference field takes the referenced object or its id.
     */
    public void setValue(String field, Object value) {
        request(() -> {
            fireBeforePropertyChanged(field, -1, value);
            getModel().setValue(field, value);
            return null;
        });
    }

    /**
     * The user sets a value in an entry row.
     */
    public void setValue(String field, Object value, int rowIndex) {
        String entryKey = ((FormDataModel) model).getEntryKey(field);
        selectEntryRows(entryKey, rowIndex);
        request(() -> {
            fireBeforePropertyChanged(field, rowIndex, value);
            getModel().setValue(field, value, rowIndex);
            return null;
        });
    }

    /**
     * The user adds a row to an entry (afterAddRow); gives its index.
     */
    public int addRow(String entryKey) {
        return request(() -> getModel().createNewEntryRow(entryKey));
    }

    /**
     * The user selects entry rows (the first one gets the focus), as a click on them does.
     */
    public void selectEntryRows(String entryKey, int... rowIndexs) {
        EntryGrid grid = getControl(entryKey);
        if (grid != null) {
            grid.getEntryState().setSelectRows(rowIndexs);
            grid.getEntryState().setFocusRow(rowIndexs.length == 0 ? -1 : rowIndexs[0]);
        }
        if (rowIndexs.length > 0) {
            ((FormDataModel) model).setEntryCurrentRowIndex(entryKey, rowIndexs[0]);
        }
    }

    /**
     * The user deletes entry rows: beforeDeleteRow (cancel keeps them), then afterDeleteRow.
     * Gives whether they went.
     */
    public boolean deleteRows(String entryKey, int... rowIndexs) {
        return request(() -> removeRows(entryKey, rowIndexs));
    }

    private boolean removeRows(String entryKey, int... rowIndexs) {
        EntryProp entry = new EntryProp(entryKey);
        BeforeDeleteRowEventArgs before = new BeforeDeleteRowEventArgs(this, entry, rowIndexs);
        for (AbstractFormPlugin plugin : formPlugins()) {
            plugin.beforeDeleteRow(before);
        }
        if (before.isCancel()) {
            return false;
        }
        int[] sorted = rowIndexs.clone();
        java.util.Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            getModel().deleteEntryRow(entryKey, sorted[i]);
        }
        AfterDeleteRowEventArgs after = new AfterDeleteRowEventArgs(this);
        for (AbstractFormPlugin plugin : formPlugins()) {
            plugin.afterDeleteRow(after);
        }
        return true;
    }

    /**
     * The user clicks a control: click on the listeners the plug-ins registered on it.
     */
    public void click(String key) {
        Control control = requireControl(key);
        request(() -> {
            formPlugins();
            for (ClickListener listener : new ArrayList<>(control.getClickListeners())) {
                listener.click(new EventObject(control));
            }
            return null;
        });
    }

    /**
     * The user clicks an item of a toolbar or menu control.
     */
    public void itemClick(String controlKey, String itemKey) {
        Control control = requireControl(controlKey);
        request(() -> {
            formPlugins();
            for (ItemClickListener listener : new ArrayList<>(control.getItemClickListeners())) {
                listener.itemClick(new ItemClickEvent(control, itemKey));
            }
            return null;
        });
    }

    /**
     * The user presses F7 on a base-data field (row -1 for a header field): beforeF7Select on the
     * listeners of the BasedataEdit. Unless cancelled the picker list opens as a child view
     * (a ListView of the referenced entity, filtered as the listeners asked; for a multi-select
     * field the entity its rows' "fbasedataid" refers to). Gives the event.
     */
    public BeforeF7SelectEvent f7(String field, int row) {
        return request(() -> pickF7(field, row));
    }

    private BeforeF7SelectEvent pickF7(String field, int row) {
        BasedataEdit edit = requireControl(field);
        DynamicObject holder = getModel().getDataEntity();
        if (row >= 0) {
            String entryKey = ((FormDataModel) model).getEntryKey(field);
            selectEntryRows(entryKey, row);
            holder = getModel().getEntryEntity(entryKey).get(row);
        }
        String refEntity = holder.getDataEntityType().refEntityOf(field);
        if (refEntity == null && holder.getDataEntityType().entryTypeOf(field) != null) {
            refEntity = holder.getDataEntityType().entryTypeOf(field).refEntityOf("fbasedataid");
        }
        ListShowParameter picker = new ListShowParameter();
        picker.setFormId("bos_listf7");
        picker.setBillFormId(refEntity);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, new FieldProp(field), row, picker);
        formPlugins();
        for (BeforeF7SelectListener listener : new ArrayList<>(edit.getBeforeF7SelectListeners())) {
            listener.beforeF7Select(event);
        }
        if (!event.isCancel()) {
            picker.getListFilterParameter().getQFilters().addAll(event.getCustomQFilters());
            showForm(picker);
        }
        return event;
    }

    /**
     * The user answers the oldest confirm still waiting: confirmCallBack on its plug-in.
     */
    public void answerConfirm(MessageBoxResult result) {
        if (confirms.isEmpty()) {
            throw new IllegalStateException("no confirm is waiting");
        }
        Confirm confirm = confirms.remove(0);
        ConfirmCallBackListener listener = confirm.getListener();
        request(() -> {
            plugin(listener.getPlugin().getClass().getName()).confirmCallBack(
                    new MessageBoxClosedEvent(this, listener.getCallBackId(), result, null));
            return null;
        });
    }

    /**
     * The user clicks a finished background task that a task form of this view ran
     * (WTCTaskFormHelper): the host creates the click class the task form names (custom param
     * "clickClassName") and raises its click with this view, the task id and the task category.
     */
    public void clickTask(long taskId) {
        for (FormView child : childViews) {
            FormShowParameter parameter = child.getFormShowParameter();
            Object id = parameter.getCustomParam("taskId");
            if ("wtbs_taskform".equals(parameter.getFormId()) && id != null && ((Number) id).longValue() == taskId) {
                String className = (String) parameter.getCustomParam("clickClassName");
                WTCTaskClick taskClick;
                try {
                    taskClick = (WTCTaskClick) Class.forName(className).newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(className, e);
                }
                request(() -> {
                    taskClick.click(this, taskId, (String) parameter.getCustomParam("taskCategory"));
                    return null;
                });
                return;
            }
        }
        throw new IllegalStateException("no task " + taskId + " was run from " + formShowParameter.getFormId());
    }

    /**
     * The user selects a tab page: Tab.activeTab raises tabSelected.
     */
    public void selectTab(String tabKey, String pageKey) {
        Tab tab = requireControl(tabKey);
        request(() -> {
            formPlugins();
            tab.activeTab(pageKey);
            return null;
        });
    }

    public void firePropertyChanged(String field, int rowIndex, Object newValue) {
        PropertyChangedArgs args = changeArgs(field, rowIndex, newValue);
        for (AbstractFormPlugin plugin : formPlugins()) {
            plugin.propertyChanged(args);
        }
    }

    public void fireAfterAddRow(String entryKey, int rowIndex) {
        AfterAddRowEventArgs args = new AfterAddRowEventArgs(model, new EntryProp(entryKey),
                new RowDataEntity[] {new RowDataEntity(rowIndex)});
        for (AbstractFormPlugin plugin : formPlugins()) {
            plugin.afterAddRow(args);
        }
    }

    private void fireBeforePropertyChanged(String field, int rowIndex, Object newValue) {
        PropertyChangedArgs args = changeArgs(field, rowIndex, newValue);
        for (AbstractFormPlugin plugin : formPlugins()) {
            plugin.beforePropertyChanged(args);
        }
    }

    private PropertyChangedArgs changeArgs(String field, int rowIndex, Object newValue) {
        return new PropertyChangedArgs(model, new FieldProp(field), new ChangeData[] {new ChangeData(rowIndex, newValue)});
    }

    /**
     * The plug-ins of the current request: a request that reaches the view for the first time
     * creates them afresh, binds them to the view and raises registerListener on them (the
     * controls forget the listeners of the earlier instances). The view, its model, page cache
     * and controls stay for the page's life.
     */
    protected List<AbstractFormPlugin> formPlugins() {
        if (pluginsRequest != requestCount) {
            pluginsRequest = requestCount;
            plugins.clear();
            for (Control control : controls.values()) {
                control.clearListeners();
            }
            for (String className : pluginClassNames) {
                AbstractFormPlugin plugin = Host.newInstance(className);
                plugin.setView(this);
                plugins.add(plugin);
            }
            for (IFormPlugin plugin : plugins) {
                ((AbstractFormPlugin) plugin).registerListener(new EventObject(this));
            }
        }
        List<AbstractFormPlugin> list = new ArrayList<>();
        for (IFormPlugin plugin : plugins) {
            list.add((AbstractFormPlugin) plugin);
        }
        return list;
    }

    /** The current request's plug-in of that class, which a callback names. */
    private AbstractFormPlugin plugin(String className) {
        for (AbstractFormPlugin plugin : formPlugins()) {
            if (plugin.getClass().getName().equals(className)) {
                return plugin;
            }
        }
        throw new IllegalStateException("no plug-in " + className + " on " + formShowParameter.getFormId());
    }

    private <T extends Control> T requireControl(String key) {
        T control = getControl(key);
        if (control == null) {
            throw new IllegalStateException("form " + formShowParameter.getFormId() + " has no control " + key);
        }
        return control;
    }
}
