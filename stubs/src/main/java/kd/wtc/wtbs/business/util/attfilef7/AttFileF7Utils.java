// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.util.attfilef7;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.model.attfileauth.AttFile;
import kd.wtc.wtbs.common.model.attfileauth.AttFileAuth;
import kd.wtc.wtbs.common.model.attfileauth.AttFileAuthBase;

/**
 * The attendance-file picker: a "bos_list" list of the stored files wtp_attfilebase (current rows
 * only) and the facts of the files picked in it.
 */
public class AttFileF7Utils {

    /**
     * One AttFileAuth per stored file row among the ids, in the order of the ids: attPerson.boid = the person
     * (attperson), attFile.vid = the row id with attFile.org.boid = its org, assign.boid = its assignment
     * (empposorgrel). A missing person, org or assignment is left null.
     */
    public static List<AttFileAuth> getAttFileAuthList(List<Long> attFileIds) {
        Map<Long, DynamicObject> rows = new HashMap<>();
        for (DynamicObject row : AttFileQueryServiceImpl.getInstance().queryAttFileByIds(null, attFileIds)) {
            rows.put(row.getLong("id"), row);
        }
        List<AttFileAuth> result = new ArrayList<>(rows.size());
        for (Long id : attFileIds) {
            DynamicObject row = rows.get(id);
            if (row == null) {
                continue;
            }
            AttFile attFile = new AttFile();
            attFile.setVid(row.getLong("id"));
            attFile.setOrg(base(row.getLong("org.id")));
            AttFileAuth auth = new AttFileAuth();
            auth.setAttFile(attFile);
            auth.setAttPerson(base(row.getLong("attperson.id")));
            auth.setAssign(base(row.getLong("empposorgrel.id")));
            result.add(auth);
        }
        return result;
    }

    /**
     * Opens the picker as a modal list. The close callback goes to the plug-in class with the action id;
     * selectedPks are passed as the custom param "selectedpks", customParams as given; formId (default
     * wtp_attfilebase, where the files are stored) is the list's entity.
     */
    public static void openAttFileAuthCommon(boolean isMultiSelect, IFormView view, Class<?> clazz, QFilter[] qFilters,
            Object[] selectedPks, String actionId, Map<String, Object> customParams, String caption, String formId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_list");
        parameter.setBillFormId(formId == null ? "wtp_attfilebase" : formId);
        parameter.setMultiSelect(isMultiSelect);
        if (caption != null) {
            parameter.setCaption(caption);
        }
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.getListFilterParameter().getQFilters().add(new QFilter("iscurrentversion", "=", Boolean.TRUE));
        if (qFilters != null) {
            for (QFilter filter : qFilters) {
                if (filter != null) {
                    parameter.getListFilterParameter().getQFilters().add(filter);
                }
            }
        }
        if (selectedPks != null) {
            parameter.setCustomParam("selectedpks", selectedPks);
        }
        if (customParams != null) {
            for (Map.Entry<String, Object> entry : customParams.entrySet()) {
                parameter.setCustomParam(entry.getKey(), entry.getValue());
            }
        }
        parameter.setCloseCallBack(new CloseCallBack(clazz.getName(), actionId));
        view.showForm(parameter);
    }

    private static AttFileAuthBase base(long boid) {
        if (boid == 0L) {
            return null;
        }
        AttFileAuthBase base = new AttFileAuthBase();
        base.setBoid(boid);
        return base;
    }
}
