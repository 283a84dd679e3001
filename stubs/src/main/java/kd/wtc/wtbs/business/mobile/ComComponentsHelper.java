// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.mobile;

import java.util.List;
import java.util.Map;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;

public class ComComponentsHelper {

    private static final ComComponentsHelper INSTANCE = new ComComponentsHelper();

    public static ComComponentsHelper getInstance() {
        return INSTANCE;
    }

    public void openTypePage(IFormView view, String caption, String event, List<Map<String, String>> params, CloseCallBack closeCallBack) {
        throw new UnsupportedOperationException("ComComponentsHelper.openTypePage");
    }
}
