// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.mobile;

import java.util.List;
import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;

/**
 * Mobile picker pages. The type picker is the form wtbs_typeselect, opened with the custom params "event"
 * (the picker style) and "data" (the choices); it returns the chosen choice map to the close callback.
 */
public class ComComponentsHelper {

    private static final ComComponentsHelper INSTANCE = new ComComponentsHelper();

    public static ComComponentsHelper getInstance() {
        return INSTANCE;
    }

    public void openTypePage(IFormView view, String caption, String event, List<Map<String, String>> params,
            CloseCallBack closeCallBack) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId("wtbs_typeselect");
        parameter.setCaption(caption);
        parameter.getOpenStyle().setShowType(ShowType.Floating);
        parameter.setCustomParam("event", event);
        parameter.setCustomParam("data", params);
        parameter.setCloseCallBack(closeCallBack);
        view.showForm(parameter);
    }
}
