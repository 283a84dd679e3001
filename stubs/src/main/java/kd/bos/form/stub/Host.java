// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.stub;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.events.LoadDataEventArgs;
import kd.bos.entity.datamodel.stub.FormDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.stub.ListView;
import kd.bos.metadata.stub.Metadata;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.stub.EntityTypes;
import kd.bos.orm.stub.Store;

/**
 * The stand-in host's entry: opens a form or list by id from metadata/&lt;id&gt;.form.json
 * ({"caption", "kind": bill|mobilebill|form|mobileform|list, "entity", "plugins": [class names],
 * "controls": {key: type or {"type", "items": [child keys]}}, "entryFields": {entry: [fields]},
 * "newRows": {entry: count}, "defaults": {field: value}, "listColumns": [fields], "orderBy"}; a list's "entity" is the entity
 * whose stored rows it shows, by default its own id), gives the view its plug-in classes and raises
 * registerListener, preOpenForm, loadData or afterCreateNewData, beforeBindData, afterBindData.
 */
public final class Host {

    /** Operation types the form does itself, without the operation engine. */
    static final Set<String> FORM_OPERATIONS = new HashSet<>(
            Arrays.asList("refresh", "close", "new", "newentry", "deleteentry", "donothing"));

    private static final String[] CONTROL_PACKAGES = {"kd.bos.form.control.", "kd.bos.form.field.",
        "kd.bos.form.container.", "kd.bos.form.cardentry.", "kd.bos.list."};

    private Host() {
    }

    /** Opens a form by id with a status, the primary key of a stored bill (or null) and custom parameters. */
    public static FormView open(String formId, OperationStatus status, Object pkId, Map<String, Object> customParams) {
        String kind = form(formId).getString("kind");
        FormShowParameter parameter;
        if ("list".equals(kind)) {
            ListShowParameter list = new ListShowParameter();
            list.setBillFormId(formId);
            parameter = list;
        } else if ("mobilebill".equals(kind)) {
            parameter = new MobileBillShowParameter();
        } else if ("form".equals(kind)) {
            parameter = new FormShowParameter();
        } else if ("mobileform".equals(kind)) {
            parameter = new MobileFormShowParameter();
        } else {
            parameter = new BillShowParameter();
        }
        parameter.setFormId(formId);
        parameter.setStatus(status);
        if (parameter instanceof BillShowParameter) {
            ((BillShowParameter) parameter).setPkId(pkId);
        }
        if (customParams != null) {
            for (Map.Entry<String, Object> entry : customParams.entrySet()) {
                parameter.setCustomParam(entry.getKey(), entry.getValue());
            }
        }
        return show(parameter, null);
    }

    /** Opens the list of an entity (its list plug-ins come from metadata/&lt;entity&gt;.form.json). */
    public static ListView openList(String billFormId, Map<String, Object> customParams) {
        return (ListView) open(billFormId, OperationStatus.VIEW, null, customParams);
    }

    /** Opens a prepared show parameter, as a child of parent (or a top form when parent is null). */
    public static FormView show(FormShowParameter parameter, FormView parent) {
        if (parameter instanceof ListShowParameter) {
            return showList((ListShowParameter) parameter, parent);
        }
        String formId = parameter.getFormId();
        JSONObject form = form(formId);
        String entity = form.getString("entity") != null ? form.getString("entity") : formId;
        FormDataModel model = new FormDataModel(new DynamicObject(EntityTypes.get(entity)));
        JSONObject entryFields = form.getJSONObject("entryFields");
        if (entryFields != null) {
            for (String entry : entryFields.keySet()) {
                model.setEntryFields(entry, entryFields.getJSONArray(entry).toJavaList(String.class));
            }
        }
        FormView view = new FormView(parameter, entity, model, parent);
        model.setView(view);
        bind(view, form);
        for (AbstractFormPlugin plugin : view.formPlugins()) {
            plugin.preOpenForm(new PreOpenFormEventArgs(view, parameter));
        }
        Object pkId = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        model.beginInit();
        if (pkId != null && parameter.getStatus() != OperationStatus.ADDNEW) {
            LoadDataEventArgs load = new LoadDataEventArgs(view, pkId);
            for (AbstractFormPlugin plugin : view.formPlugins()) {
                plugin.loadData(load);
            }
            DynamicObject data = load.getDataEntity();
            if (data == null) {
                List<DynamicObject> rows = Store.load(entity, new QFilter[] {new QFilter("id", "=", pkId)}, null);
                if (rows.isEmpty()) {
                    throw new IllegalStateException(entity + " has no stored row " + pkId);
                }
                data = rows.get(0);
            }
            model.setDataEntity(data);
        } else {
            JSONObject defaults = form.getJSONObject("defaults");
            if (defaults != null) {
                for (String field : defaults.keySet()) {
                    model.setValue(field, defaults.get(field));
                }
            }
            JSONObject newRows = form.getJSONObject("newRows");
            if (newRows != null) {
                for (String entry : newRows.keySet()) {
                    model.batchCreateNewEntryRow(entry, newRows.getIntValue(entry));
                }
            }
            for (AbstractFormPlugin plugin : view.formPlugins()) {
                plugin.afterCreateNewData(new EventObject(model));
            }
        }
        model.endInit();
        model.setDataChanged(false);
        for (AbstractFormPlugin plugin : view.formPlugins()) {
            plugin.beforeBindData(new EventObject(view));
        }
        for (AbstractFormPlugin plugin : view.formPlugins()) {
            plugin.afterBindData(new EventObject(view));
        }
        return view;
    }

    private static ListView showList(ListShowParameter parameter, FormView parent) {
        String billFormId = parameter.getBillFormId();
        JSONObject form = form(billFormId);
        if (parameter.getFormId() == null) {
            parameter.setFormId(billFormId);
        }
        FormDataModel model = new FormDataModel(new DynamicObject(EntityTypes.get(parameter.getFormId())));
        ListView view = new ListView(parameter, model, parent);
        model.setView(view);
        if ("list".equals(form.getString("kind"))) {
            bind(view, form);
        }
        for (AbstractFormPlugin plugin : view.formPlugins()) {
            plugin.preOpenForm(new PreOpenFormEventArgs(view, parameter));
        }
        for (AbstractFormPlugin plugin : view.formPlugins()) {
            plugin.beforeBindData(new EventObject(view));
        }
        for (AbstractFormPlugin plugin : view.formPlugins()) {
            plugin.afterBindData(new EventObject(view));
        }
        JSONArray columns = form.getJSONArray("listColumns");
        String rowEntity = form.getString("entity") != null ? form.getString("entity") : billFormId;
        // Without listColumns in the metadata, the list shows only number and name, whereas the
        // platform builds a list's columns from its designed list form.
        view.load(rowEntity, columns == null ? Arrays.asList("number", "name") : columns.toJavaList(String.class),
                form.getString("orderBy"));
        return view;
    }

    private static void bind(FormView view, JSONObject form) {
        JSONObject controls = form.getJSONObject("controls");
        if (controls != null) {
            for (String key : controls.keySet()) {
                Object def = controls.get(key);
                String type = def instanceof JSONObject ? ((JSONObject) def).getString("type") : (String) def;
                Control control = newControl(type);
                control.setKey(key);
                view.addControl(control);
            }
            for (String key : controls.keySet()) {
                Object def = controls.get(key);
                JSONArray items = def instanceof JSONObject ? ((JSONObject) def).getJSONArray("items") : null;
                if (items != null) {
                    for (String item : items.toJavaList(String.class)) {
                        ((Container) view.getControl(key)).getItems().add(view.getControl(item));
                    }
                }
            }
        }
        JSONArray plugins = form.getJSONArray("plugins");
        if (plugins != null) {
            for (String className : plugins.toJavaList(String.class)) {
                view.addPlugin(className);
            }
        }
    }

    /** The type of an operation from the op metadata of the form's entity ({"operations": {key: {"type"}}}). */
    static String operationType(FormView view, String operateKey) {
        JSONObject operation = operation(view, operateKey);
        if (operation != null && operation.getString("type") != null) {
            return operation.getString("type");
        }
        return FORM_OPERATIONS.contains(operateKey) ? operateKey : "";
    }

    /** The display name of an operation, or null when the metadata gives none. */
    static LocaleString operationName(FormView view, String operateKey) {
        JSONObject operation = operation(view, operateKey);
        return operation == null || operation.getString("name") == null ? null : new LocaleString(operation.getString("name"));
    }

    private static JSONObject operation(FormView view, String operateKey) {
        JSONObject operations = Metadata.get(view.getEntityId(), "op").getJSONObject("operations");
        return operations == null ? null : operations.getJSONObject(operateKey);
    }

    /** The first entry the form declares in entryFields. */
    static String firstEntry(FormView view) {
        JSONObject entryFields = form(view.getFormShowParameter().getFormId()).getJSONObject("entryFields");
        if (entryFields == null || entryFields.isEmpty()) {
            throw new IllegalStateException(view.getFormShowParameter().getFormId() + " has no entry");
        }
        return entryFields.keySet().iterator().next();
    }

    private static JSONObject form(String formId) {
        return Metadata.get(formId, "form");
    }

    private static Control newControl(String type) {
        for (String pkg : CONTROL_PACKAGES) {
            try {
                return (Control) Class.forName(pkg + type).newInstance();
            } catch (ClassNotFoundException e) {
                continue;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(type, e);
            }
        }
        return new Control();
    }

    @SuppressWarnings("unchecked")
    static <T> T newInstance(String className) {
        try {
            return (T) Class.forName(className).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
    }
}
