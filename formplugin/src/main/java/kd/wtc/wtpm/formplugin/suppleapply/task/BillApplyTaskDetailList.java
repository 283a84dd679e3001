/*
 * Shows the detail rows of one bill-apply task as a list, filtered by the "taskid" and "tabkey"
 * custom params that BillApplyTaskLogDetailPlugin passes when it embeds this list in a tab. On
 * every tab except "successtab", a hyperlink column "desc" is added, and the data provider fills
 * it with a view-details text on rows whose match status is a fail status. Clicking that link
 * reads the clicked detail row's attendance file, task and subtask ids. It then opens a modal
 * bos_list over the exception-detail entity chosen by "taskCategory", filtered on those three ids.
 */
package kd.wtc.wtpm.formplugin.suppleapply.task;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseList;
import kd.wtc.wtbs.business.caltask.common.billapply.BillApplyTaskDetailStatus;
import kd.wtc.wtpm.business.signcard.task.BillApplyTaskFactoryService;
import kd.wtc.wtpm.constants.suppleapply.BillApplyTaskConstants;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;

/**
 * <p>补签与签卡任务明细</p>
 *
 */
public class BillApplyTaskDetailList extends HRCoreBaseList {
    /**
     * 设置数据过滤条件
     *
     * @param args
     */
    @Override
    public void setFilter(SetFilterEvent args) {
        super.setFilter(args);
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        String tabKey = (String) customParams.get("tabkey");
        // The value is cast straight to Long and unboxed, so it must arrive as a Long object; the
        // log detail plugin passes it that way, not as a string.
        long taskId = (Long) customParams.get("taskid");
        QFilter qFilter = new QFilter("taskid", "=", taskId);
        // An unknown or missing tabkey adds no status condition, so the list shows every detail of
        // the task whatever its match status.
        if ("totaltab".equals(tabKey)) {
            qFilter.and("matchstatus", "in", BillApplyTaskConstants.ALL_MATCH_STATUS);
        } else if ("successtab".equals(tabKey)) {
            qFilter.and("matchstatus", "=", BillApplyTaskDetailStatus.SUCCESS.code);
        } else if ("failtab".equals(tabKey)) {
            qFilter.and("matchstatus", "in", BillApplyTaskConstants.FAIL_MATCH_STATUS);
        }
        args.getQFilters().add(qFilter);
    }

    /**
     * The tab key is read once, when the provider is built, and captured by the anonymous provider
     * for every later page it loads.
     */
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        String tabKey = (String) this.getView().getFormShowParameter().getCustomParam("tabkey");
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                DynamicObjectCollection rows = super.getData(start, limit);
                // Success rows never get a link text, which matches beforeCreateListColumns
                // leaving out the "desc" column on that tab.
                if (CollectionUtils.isEmpty(rows) || "successtab".equals(tabKey)) {
                    return rows;
                }
                rows.forEach(row -> {
                    // On the total tab only rows in a fail status get the link text; success rows
                    // there keep the "desc" value they were loaded with.
                    if (BillApplyTaskConstants.FAIL_MATCH_STATUS.contains(row.getString("matchstatus"))) {
                        row.set("desc", ResManager.loadKDString("查看详情", "BillApplyTaskDetailList_0", "wtc-wtpm-formplugin"));
                    }
                });
                return rows;
            }
        });
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        super.beforeCreateListColumns(args);
        String tabKey = (String) this.getView().getFormShowParameter().getCustomParam("tabkey");
        // The success tab keeps the stock columns, because its rows have no exception reason to
        // drill into.
        if ("successtab".equals(tabKey)) {
            return;
        }
        List<IListColumn> columnList = args.getListColumns();
        ListColumn col = new ListColumn();
        col.setCaption(new LocaleString(ResManager.loadKDString("异常原因", "BillApplyTaskDetailList_1", "wtc-wtpm-formplugin")));
        col.setKey("desc");
        col.setListFieldKey("desc");
        col.setFieldName("desc");
        // The column is pinned and is a hyperlink, so clicks on it reach billListHyperLinkClick;
        // its text is set per page in getData, and column filtering and sorting are turned off.
        col.setFixed(true);
        col.setHyperlink(true);
        col.setColumnFilter(false);
        col.setColumnOrder(false);
        columnList.add(col);
    }

    /**
     * 点击行事件
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        // The default hyperlink action is cancelled for every field, so only a click on "desc"
        // below opens anything.
        args.setCancel(true);
        BillListHyperLinkClickEvent clickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        String fieldName = args.getFieldName();
        if (HRStringUtils.equalsIgnoreCase(fieldName, "desc")) {
            ListShowParameter listShowParameter = new ListShowParameter();
            // 设置样式
            listShowParameter.getOpenStyle().setInlineStyleCss(getStyle());
            // 设置标题
            listShowParameter.setCaption(SupSignKDString.exceptionReason());
            // 打开列表弹窗
            listShowParameter.setFormId("bos_list");
            listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            // 根据结果界面传入的任务子类型，获取不同的异常原因明细实体
            String taskCategory = (String) this.getView().getFormShowParameter().getCustomParam("taskCategory");
            listShowParameter.setBillFormId(BillApplyTaskFactoryService.getExDetailEntityId(taskCategory));
            // The clicked row's primary key is the detail id that getExDetailFilter loads the
            // record by.
            Long detailId = (Long) clickEvent.getCurrentRow().getPrimaryKeyValue();
            // 设置过滤条件
            listShowParameter.getListFilterParameter().getQFilters().add(this.getExDetailFilter(detailId));
            getView().showForm(listShowParameter);
        }
    }

    /**
     * Loads the detail record by id from the task-detail entity for the current taskCategory and
     * builds the exception filter from its ids; for example, attfile 101, task 7 and subtask 3
     * give attfileid = 101 and taskid = 7 and subtaskid = 3.
     */
    private QFilter getExDetailFilter(long detailId) {
        // 根据结果界面传入的任务子类型，获取不同的任务明细实体
        String taskCategory = (String) this.getView().getFormShowParameter().getCustomParam("taskCategory");
        HRBaseServiceHelper helper = new HRBaseServiceHelper(BillApplyTaskFactoryService.getTaskDetailEntityId(taskCategory));
        DynamicObject data = helper.loadDynamicObject(new QFilter[]{new QFilter("id", "=", detailId)});
        long attFileId = data.getLong("attfile.id");
        long taskId = data.getLong("taskid");
        long subTaskId = data.getLong("subtaskid");
        QFilter qFilter = new QFilter("attfileid", "=", attFileId);
        qFilter.and("taskid", "=", taskId);
        qFilter.and("subtaskid", "=", subTaskId);
        return qFilter;
    }

    // 返回打开界面的样式
    private StyleCss getStyle() {
        StyleCss style = new StyleCss();
        // Width 1000 and height 600 set the size of the modal exception list opened above.
        style.setWidth("1000");
        style.setHeight("600");
        return style;
    }
}
