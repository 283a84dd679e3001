/*
 * Mobile picker that lets the user tick supplementary-sign abnormal options and returns their row
 * indexes to the caller. beforeBindData builds one entry row per string in the "supAbnormalOption"
 * custom parameter, ticking only the first. It also caches that list as JSON in the page cache.
 * The buttons clear the ticks, close, or do both. beforeClosed runs on every close and sends back
 * the indexes of the ticked rows.
 */
package kd.wtc.wtpm.formplugin.sign.mobile;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;

public class MobileChooseSupSignPlugin extends AbstractMobFormPlugin {
    private static final Log logger = LogFactory.getLog(MobileChooseSupSignPlugin.class);

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        this.addClickListeners(new String[]{"btnsave"});
        this.addClickListeners(new String[]{"btnempty"});
        this.addClickListeners(new String[]{"vectorap"});
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        if (customParams != null) {
            // Each string in the list becomes one entry row, in list order.
            List<String> supAbnormalList = (List<String>) customParams.get("supAbnormalOption");
            // 将列表缓存
            this.getPageCache().put("abnormalOption", SerializationUtils.toJsonString(supAbnormalList));

            IDataModel iDataModel = this.getModel();
            // 设置单据体默认行
            iDataModel.batchCreateNewEntryRow("entryentity", supAbnormalList.size());
            for (int i = 0; i < supAbnormalList.size(); i++) {
                // Only row 0 starts ticked; three options give true, false, false.
                iDataModel.setValue("checkboxfield", i == 0, i);
                iDataModel.setValue("textfield", supAbnormalList.get(i), i);
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        if (HRStringUtils.equals("btnsave", key)) {
            // Save just closes; the selection is gathered and returned in beforeClosed.
            this.getView().close();
        } else if (HRStringUtils.equals("btnempty", key) ||
                HRStringUtils.equals("vectorap", key)) {
            // btnempty unticks every row and keeps the page open. vectorap does the same and then
            // closes, so the caller receives an empty list.
            DynamicObjectCollection supAbnormalOption = this.getView().getModel().getEntryEntity("entryentity");
            IDataModel iDataModel = this.getModel();
            for (int i = 0; i < supAbnormalOption.getRowCount(); i++) {
                iDataModel.setValue("checkboxfield", false, i);
            }
            if (HRStringUtils.equals("vectorap", key)) {
                this.getView().close();
            }
        }
    }

    @Override
    public void beforeClosed(final BeforeClosedEvent beforeClosedEvent) {
        super.beforeClosed(beforeClosedEvent);

        List<Integer> choosedSupAbnormal = new ArrayList<>(10);
        DynamicObjectCollection supAbnormalOption = this.getView().getModel().getEntryEntity("entryentity");
        IDataModel iDataModel = this.getModel();
        for (int i = 0; i < supAbnormalOption.getRowCount(); i++) {
            boolean isChoose = (boolean) iDataModel.getValue("checkboxfield", i);
            if (isChoose) {
                // Row indexes match positions in the original option list, because the rows were
                // built in that order.
                choosedSupAbnormal.add(i);
            }
        }
        // This runs on every close, so the parent always gets a list, which may be empty.
        this.getView().returnDataToParent(choosedSupAbnormal);
    }
}
