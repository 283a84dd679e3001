// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.mobile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;

/**
 * Mobile attendance helpers. The current user is the attendance person (attperson of wtp_attfilebase); an
 * archive is an attendance file, given as a map {"boid", "id"} of strings. The submit feedback page is the form
 * wtbs_submitfeedback, opened with the custom params "formId" and "billId".
 */
public class MobileCommonServiceHelper {

    private static final MobileCommonServiceHelper INSTANCE = new MobileCommonServiceHelper();

    public static MobileCommonServiceHelper getInstance() {
        return INSTANCE;
    }

    public Long getUserId() {
        return RequestContext.get().getCurrUserId();
    }

    /** The person's current attendance files ordered by boid, from row "start", at most "limit" of them. */
    public List<Map<String, String>> getATTArchives(Long userId, int start, int limit) {
        AttFileQueryParam param = new AttFileQueryParam();
        param.setAttPersonId(userId);
        param.setBeCurrent(Boolean.TRUE);
        List<DynamicObject> files = AttFileQueryServiceImpl.getInstance().queryAttFiles(param);
        List<Map<String, String>> archives = new ArrayList<>();
        for (int i = start; i < files.size() && archives.size() < limit; i++) {
            archives.add(archive(files.get(i)));
        }
        return archives;
    }

    /** The person's attendance file valid on the day (yyyy-MM-dd); an empty map when there is none. */
    public Map<String, String> getArchive(Long userId, String date) {
        Date day;
        try {
            day = new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a yyyy-MM-dd date: " + date, e);
        }
        List<DynamicObject> files = AttFileQueryServiceImpl.getInstance().queryAttFiles(
                new AttFileQueryParam(day, day, userId));
        return files.isEmpty() ? new HashMap<>(0) : archive(files.get(0));
    }

    /** A bill can be edited while it is saved but not submitted (billstatus "A"). */
    public boolean isEditable(IDataModel model) {
        return "A".equals(model.getValue("billstatus"));
    }

    public void toSubmitFeedbackPage(IFormView view, String caption, String formId, long billId) {
        toSubmitFeedbackPage(view, caption, formId, billId, null);
    }

    public void toSubmitFeedbackPage(IFormView view, String caption, String formId, long billId,
            CloseCallBack closeCallBack) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId("wtbs_submitfeedback");
        parameter.setCaption(caption);
        parameter.getOpenStyle().setShowType(ShowType.Floating);
        parameter.setCustomParam("formId", formId);
        parameter.setCustomParam("billId", billId);
        if (closeCallBack != null) {
            parameter.setCloseCallBack(closeCallBack);
        }
        view.showForm(parameter);
    }

    private static Map<String, String> archive(DynamicObject file) {
        Map<String, String> archive = new HashMap<>(4);
        archive.put("boid", String.valueOf(file.getLong("boid")));
        archive.put("id", String.valueOf(file.getLong("id")));
        return archive;
    }
}
