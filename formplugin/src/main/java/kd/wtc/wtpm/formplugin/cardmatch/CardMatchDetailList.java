/*
 * Serves the card-match task detail list. setFilter reads the custom params "task" and "tabKey"
 * and limits rows to that task, narrowed by detail status per tab. A custom data provider adds a
 * "desc" column reading "查看详情" on each row whose state is not success. Clicking that link opens a
 * modal list of exception details for the row's attendance file and task.
 */
package kd.wtc.wtpm.formplugin.cardmatch;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.task.common.WTCTaskDetailStatus;
import kd.wtc.wtpm.constants.sign.CardMatchConstants;

/**
 * 卡片匹配任务明细列表插件
 */
public class CardMatchDetailList extends HRDataBaseList implements CardMatchConstants {
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {

        // Wrapping the provider lets each fetched page be changed after the parent query runs,
        // before the list renders it.
        args.setListDataProvider(new ListDataProvider()
        {
            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                // 调用父类的getData方法获取当前页数据
                DynamicObjectCollection dyObjs = super.getData(start, limit);

                // The empty check comes first because the next steps read the entity type from row
                // 0.
                if (dyObjs.isEmpty()) {
                    return dyObjs;
                }
                // 动态追加desc属性，非成功的行显示“查看详情”链接
                DynamicSimpleProperty property = new DynamicSimpleProperty();
                property.setName("desc");
                // The property is added to the entity type read from the first row, so every row
                // on the page can take a "desc" value; success rows leave it unset and show no
                // link text.
                dyObjs.get(0).getDataEntityType().getProperties().add(property);
                dyObjs.forEach(dyObj -> {
                            if(!HRStringUtils.equalsIgnoreCase(WTCTaskDetailStatus.SUCCESS.code,dyObj.getString("taskdetailstate"))){
                                dyObj.set("desc", ResManager.loadKDString("查看详情", "CardMatchDetailList_0", "wtc-wtpm-formplugin",
                                        new Object[0]));
                            }
                        }
                );

                return dyObjs;
            }
        });



    }



    @Override
    public void setFilter(SetFilterEvent e) {

        super.setFilter(e);


        // The cast requires the "task" custom param to be passed as a Long.
        Long taskId = (Long) this.getView().getFormShowParameter().getCustomParam("task");
        String tabKey = (String) this.getView().getFormShowParameter().getCustomParam("tabKey");

        // Without a task id only the parent's filters apply, and rows are not limited to any task.
        if (taskId == null) {
            return;
        }

        // 按照任务和匹配状态过滤
        QFilter qFilter = new QFilter("taskid", "=", taskId);
        Set<String> statusSet = new HashSet<>(2);
        statusSet.add(WTCTaskDetailStatus.SUCCESS.code);
        statusSet.add(WTCTaskDetailStatus.FAIL.code);
        statusSet.add(WTCTaskDetailStatus.PART_SUCCESS.code);
        statusSet.add(WTCTaskDetailStatus.ACCOUNTING.code);
        statusSet.add(WTCTaskDetailStatus.TERMINATED.code);
        // "totaltab" keeps the five listed states, "successtab" keeps success only, and "failtab"
        // drops success. Any other tabKey, null included, keeps only the task filter.
        if ("totaltab".equals(tabKey)) {
            qFilter.and("taskdetailstate", "in", statusSet);
        } else if ("successtab".equals(tabKey)) {
            qFilter.and("taskdetailstate", "=", WTCTaskDetailStatus.SUCCESS.code);
        } else if ("failtab".equals(tabKey)) {
            qFilter.and("taskdetailstate", "not in", WTCTaskDetailStatus.SUCCESS.code);
        }

        e.addCustomQFilter(qFilter);


    }



    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args){
        //取消原来的页面跳转
        args.setCancel(true);
        super.billListHyperLinkClick(args);
        BillListHyperLinkClickEvent event = (BillListHyperLinkClickEvent)args.getHyperLinkClickEvent();
        // The row's primary key is cast to Long and used to reload the full detail record.
        Long rowId = (Long) event.getCurrentRow().getPrimaryKeyValue();
        String fieldName = args.getFieldName();

        if (HRStringUtils.equalsIgnoreCase(fieldName, "desc")){
            HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_matchtaskdetail");
            // The detail is reloaded by id because the list row may not carry the attfile and
            // taskid values.
            DynamicObject taskDetail = helper.loadDynamicObject(new QFilter[]{
                    new QFilter("id", "=", rowId)});
            ListShowParameter param = new ListShowParameter();
            StyleCss inlineStyleCss = new StyleCss();
            inlineStyleCss.setWidth("1000");
            inlineStyleCss.setHeight("600");
            param.getOpenStyle().setInlineStyleCss(inlineStyleCss);
            param.setCaption(ResManager.loadKDString("异常详情", "CardMatchDetailList_1", "wtc-wtpm-formplugin",
                    new Object[0]));
            param.setFormId("bos_list");
            param.getOpenStyle().setShowType(ShowType.Modal);
            param.setBillFormId("wtpm_matchexdetail");
            param.setCustomParam("attFile", taskDetail.getLong("attfile.id"));
            param.setCustomParam("taskId", taskDetail.getLong("taskid"));
            // The attendance file id and task id are passed both as custom params and as a list
            // filter, so the modal lists only exception rows that match both.
            param.getListFilterParameter().getQFilters().add(new QFilter("attfileid", "=",
                    taskDetail.getLong("attfile.id")).and("taskid", "=", taskDetail.getLong("taskid")));
            this.getView().showForm(param);

        }
    }


}
