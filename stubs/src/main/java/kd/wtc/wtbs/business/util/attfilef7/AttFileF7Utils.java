// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.util.attfilef7;

import java.util.List;
import java.util.Map;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.common.model.attfileauth.AttFileAuth;

public class AttFileF7Utils {

    public static List<AttFileAuth> getAttFileAuthList(List<Long> attFileBoIds) {
        throw new UnsupportedOperationException("AttFileF7Utils.getAttFileAuthList");
    }

    public static void openAttFileAuthCommon(boolean isMultiSelect, IFormView view, Class<?> clazz, QFilter[] qFilters, Object[] selectedPks, String actionId, Map<String, Object> customParams, String caption, String formId) {
        throw new UnsupportedOperationException("AttFileF7Utils.openAttFileAuthCommon");
    }
}
