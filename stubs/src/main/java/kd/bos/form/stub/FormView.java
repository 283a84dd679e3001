// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.IFormPlugin;

/**
 * The view of an open form as the stand-in host keeps it. It records what it is told to show:
 * visible, enabled and must-input states, messages and notifications, confirms waiting for an
 * answer, the forms it was asked to show, the page cache and the data returned to its parent.
 * Opening forms, running operations and closing belong to the host.
 */
public class FormView implements IFormView {

    private static final Map<String, IFormView> PAGES = new ConcurrentHashMap<>();

    private final String pageId;

    private final String entityId;

    private final FormShowParameter formShowParameter;

    private final IDataModel model;

    private final IFormView parentView;

    private final PageCache pageCache = new PageCache();

    private final Map<String, Control> controls = new LinkedHashMap<>();

    private final List<IFormPlugin> plugins = new ArrayList<>();

    private final Map<String, Boolean> visible = new HashMap<>();

    private final Map<String, Boolean> enable = new HashMap<>();

    private final List<String> messages = new ArrayList<>();

    private final List<String> tipNotifications = new ArrayList<>();

    private final List<String> errorNotifications = new ArrayList<>();

    private final List<String> successNotifications = new ArrayList<>();

    private final List<OperationResult> operationResults = new ArrayList<>();

    private final List<Confirm> confirms = new ArrayList<>();

    private final List<FormShowParameter> shownForms = new ArrayList<>();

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

    public void addPlugin(IFormPlugin plugin) {
        plugins.add(plugin);
    }

    public List<IFormPlugin> getPlugins() {
        return plugins;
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
     * Forgets the page, so getView no longer finds it.
     */
    public void removePage() {
        PAGES.remove(pageId);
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
        confirms.add(new Confirm(message, options, listener));
    }

    public List<Confirm> getConfirms() {
        return confirms;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        throw new UnsupportedOperationException("IFormView.invokeOperation");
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

    public Object getReturnData() {
        return returnData;
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("IFormView.close");
    }
}
