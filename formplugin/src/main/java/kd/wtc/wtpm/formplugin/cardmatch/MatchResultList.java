/*
 * Extends a list plugin for card-match results with three behaviours. It wraps the list data
 * provider so that each loaded page gains a computed "cost" text column built from the task's time
 * cost in milliseconds. After a successful "match" operation, it opens the wtpm_cardmatch form in
 * a new main tab. A hyperlink click cancels the default handling, reloads the clicked
 * wtpm_matchresult record, and opens wtpm_cardmatchtaskdetail on the tab that FIELD_MAPPING picks
 * for the clicked field, but only when that record's task exists and has the status ALL_FINISHED.
 */
package kd.wtc.wtpm.formplugin.cardmatch;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * <h3> 取卡结果表单插件</h3>
 */
public class MatchResultList extends HRDataBaseList {
    /**
     * Maps a clicked hyperlink field name to the tab key passed to the detail form; version and
     * task_runattperson both lead to totaltab, and a field with no entry sends a null tabKey.
     */
    private static final Map<String, String> FIELD_MAPPING = new HashMap<>(4);

    static {
        FIELD_MAPPING.put("version", "totaltab");
        FIELD_MAPPING.put("task_runattperson", "totaltab");
        FIELD_MAPPING.put("task_succeedattperson", "successtab");
        FIELD_MAPPING.put("task_failedattperson", "failtab");
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // 计算耗时
        super.beforeCreateListDataProvider(args);
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                DynamicObjectCollection rows = super.getData(start, limit);
                // An empty page returns at once, because the property registration below needs a
                // first row to reach the entity type.
                if (rows.isEmpty()) {
                    return rows;
                }
                DynamicSimpleProperty prop = new DynamicSimpleProperty();
                prop.setName("cost");
                // Registers "cost" on the first row's entity type so that row.set("cost", ...) has
                // a property to write to.
                rows.get(0).getDataEntityType().getProperties().add(prop);
                rows.forEach(row -> {
                    long cost = row.getLong("task.timecost");
                    if (cost > 0) {
                        // Example: 3,723,000 ms gives sTime 3723, mTime 62, hTime 1, dTime 0, so
                        // the text is 1 hour, 62 % 60 = 2 minutes and 3723 % 60 = 3 seconds.
                        long sTime = cost / 1000;
                        long mTime = sTime / 60;
                        long hTime = mTime / 60;
                        long dTime = hTime / 24;
                        long wrapperHours = hTime % 24;
                        // Adding dTime * 24 back to hTime % 24 yields hTime again, so durations
                        // over a day show total hours; 90,000,000 ms shows 25 hours.
                        wrapperHours += dTime * 24;
                        String hourDesc = ResManager.loadKDString("小时", "MatchResultList_0",
                                "wtc-wtpm-formplugin");
                        String minuteDesc = ResManager.loadKDString("分钟", "MatchResultList_1",
                                "wtc-wtpm-formplugin");
                        String secondDesc = ResManager.loadKDString("秒", "MatchResultList_2",
                                "wtc-wtpm-formplugin");
                        String timeStr = wrapperHours + hourDesc + mTime % 60 + minuteDesc + sTime % 60 + secondDesc;
                        row.set("cost", timeStr);
                    } else {
                        // A zero or negative cost gives an empty string rather than "0 seconds".
                        row.set("cost", "");
                    }
                });
                return rows;
            }
        });
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        OperationResult operationResult = args.getOperationResult();
        String operateKey = args.getOperateKey();
        // The new match page opens only for the "match" key and only when an operation result
        // exists and reports success.
        if (Objects.nonNull(operationResult) && operationResult.isSuccess()
                && "match".equals(operateKey)) {
            newMatch();
        }

    }

    /**
     * 跳转到手动新增匹配页面
     */
    private void newMatch() {
        FormShowParameter parameter = new FormShowParameter();
        String caption = ResManager.loadKDString("新增手动匹配", "MatchResultList_3", "wtc-wtpm-formplugin");
        parameter.setCaption(caption);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setFormId("wtpm_cardmatch");
        this.getView().showForm(parameter);
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        String fieldName = args.getFieldName();
        BillListHyperLinkClickEvent clickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        // The cast assumes the list's primary key is a Long.
        Long rowId = (Long)clickEvent.getCurrentRow().getPrimaryKeyValue();
        // Cancels the platform's default hyperlink action so that only the task detail form opens.
        args.setCancel(true);
        // task_runattperson 跳转到 totaltab
        // task_succeedattperson 跳转到 successtab
        // task_failedattperson 跳转到 failtab
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_matchresult");
        // Reloads the full record by id, because the task id, task status and version are read
        // from it.
        DynamicObject resultDy = helper.loadDynamicObject(new QFilter[]{new QFilter("id", "=", rowId)});
        showTaskDetail(resultDy, fieldName);
    }

    /**
     * 跳转到取卡匹配任务页面
     * @param resultDy 取卡结果
     * @param fieldName 字段名称
     */
    private void showTaskDetail(DynamicObject resultDy, String fieldName){
        long taskId = resultDy.getLong("task.id");
        // A result with no task id or a zero task id shows a tip for 3000 ms and opens nothing.
        if(HRObjectUtils.isEmpty(taskId) || taskId == 0){
            getView().showTipNotification(ResManager.loadKDString("取卡匹配任务未创建", "MatchResultList_4", "wtc-wtpm-formplugin"), 3000);
            return;
        }
        String status = resultDy.getString("task.taskstatus");
        // The status comparison ignores case; any value other than ALL_FINISHED stops here with a
        // tip.
        if(!HRStringUtils.equalsIgnoreCase("ALL_FINISHED", status)){
            getView().showTipNotification(ResManager.loadKDString("任务未完成", "MatchResultList_5", "wtc-wtpm-formplugin"), 3000);
            return;
        }
        String version = resultDy.getString("version");
        String caption = ResManager.loadKDString("查看取卡匹配-", "MatchResultList_6", "wtc-wtpm-formplugin");
        caption += version;
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCaption(caption);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setFormId("wtpm_cardmatchtaskdetail");
        // The record id and task id go along with the tab key, so the detail form gets all three.
        parameter.setCustomParam("tabKey", FIELD_MAPPING.get(fieldName));
        parameter.setCustomParam("id", resultDy.getLong("id"));
        parameter.setCustomParam("task", taskId);
        getView().showForm(parameter);
    }
}
