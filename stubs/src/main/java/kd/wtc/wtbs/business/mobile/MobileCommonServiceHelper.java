// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.mobile;

import java.util.List;
import java.util.Map;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;

public class MobileCommonServiceHelper {

    private static final MobileCommonServiceHelper INSTANCE = new MobileCommonServiceHelper();

    public static MobileCommonServiceHelper getInstance() {
        return INSTANCE;
    }

    public Long getUserId() {
        throw new UnsupportedOperationException("MobileCommonServiceHelper.getUserId");
    }

    public List<Map<String, String>> getATTArchives(Long userId, int start, int limit) {
        throw new UnsupportedOperationException("MobileCommonServiceHelper.getATTArchives");
    }

    public Map<String, String> getArchive(Long userId, String date) {
        throw new UnsupportedOperationException("MobileCommonServiceHelper.getArchive");
    }

    public boolean isEditable(IDataModel model) {
        throw new UnsupportedOperationException("MobileCommonServiceHelper.isEditable");
    }

    public void toSubmitFeedbackPage(IFormView view, String caption, String formId, long billId) {
        throw new UnsupportedOperationException("MobileCommonServiceHelper.toSubmitFeedbackPage");
    }

    public void toSubmitFeedbackPage(IFormView view, String caption, String formId, long billId, CloseCallBack closeCallBack) {
        throw new UnsupportedOperationException("MobileCommonServiceHelper.toSubmitFeedbackPage");
    }
}
