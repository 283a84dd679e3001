/*
 * Lists wtpm_multicard records and routes their editing. Each fetched page is re-sorted in memory.
 * A shift date filter is redirected to the entry match date, and a fixed ordering is set. The
 * "update" operation is checked against the first selected record. It opens the modal form
 * wtpm_multicardedit only when that record has an entry with a punch time (multipointutc).
 */
package kd.wtc.wtpm.formplugin.cardmatch;

import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.wtc.wtpm.constants.sign.CardMatchConstants;

/**
 * description: 多打卡配置列表
 */
public class MultiCardList extends HRCoreBaseBillList implements CardMatchConstants {

    /**
     * Sorting applies only to the fetched page [start, start + limit). Rows are ordered by shift
     * date, then person id, then entry id. An empty page is returned unchanged.
     */
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                DynamicObjectCollection rows = super.getData(start, limit);
                if (rows.isEmpty()) {
                    return rows;
                }
                // Ties on shift date fall back to person id, then entry id. Example: two rows
                // dated the 10th for persons 7 and 3 come out as person 3 first, then person 7.
                rows.sort(Comparator.comparing((DynamicObject dyn) -> dyn.getDate("shiftdate"))
                        .thenComparingLong(dyn -> dyn.getLong("attperson_id"))
                        .thenComparing(dyn -> dyn.getLong("entryentity.id"))
                );
                return rows;
            }
        });
    }

    @Override
    public void setFilter(SetFilterEvent event) {
        List<QFilter> qFilters = event.getQFilters();
        for (QFilter qFilter : qFilters) {
            if (HRStringUtils.equalsIgnoreCase("shiftdate", qFilter.getProperty())) {
                // The user's shiftdate condition is rewritten in place to filter on the entry
                // match date. Only the first nested filter, if any, is renamed too. Further nests
                // keep their property.
                qFilter.__setProperty("entryentity.matchdate");
                List<QFilter.QFilterNest> qFilterNest = qFilter.getNests(true);
                if (!CollectionUtils.isEmpty(qFilterNest)) {
                    QFilter.QFilterNest nest = qFilterNest.get(0);
                    nest.getFilter().__setProperty("entryentity.matchdate");
                }
            }
        }
        // Replaces any list ordering with match date, person id and entry seq, all ascending.
        event.setOrderBy("entryentity.matchdate asc,entryentity.attpersonid asc,entryentity.seq asc");

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        String operateKey = ((FormOperate) args.getSource()).getOperateKey();
        BillList billList = getControl("billlistap");
        ListSelectedRowCollection selectedRows = billList.getSelectedRows();
        // With nothing selected, the method returns without cancelling, so the operation goes
        // ahead unchanged.
        if(CollectionUtils.isEmpty(selectedRows)){
            return;
        }
        // Only the first selected row is used. Its primary key must be a Long, or this cast
        // throws.
        Long id = (Long) selectedRows.get(0).getPrimaryKeyValue();
        if (StringUtils.equals("update", operateKey)) {
            //仅当存在有打卡时间(multipointutc)的分录时才能修改,否则直接取消操作
            HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_multicard");
            DynamicObject data = helper.loadSingle(id);
            if (HRObjectUtils.isEmpty(data)) {
                args.setCancel(true);
                return;
            }
            DynamicObjectCollection multiCardEntry = data.getDynamicObjectCollection("entryentity");
            boolean isLegal = false;
            // A single entry with a non-null multipointutc is enough to allow editing. An empty
            // entry collection leaves isLegal false.
            for (DynamicObject multiCard : multiCardEntry) {
                if (null != multiCard.getDate("multipointutc")) {
                    isLegal = true;
                    break;
                }
            }
            if (!isLegal) {
                getView().showTipNotification(ResManager.loadKDString("无需修改", "MultiCardList_0", "wtc-wtpm-formplugin", new Object[0]));
                // Cancelling stops the platform's default handling of "update" after the tip is
                // shown.
                args.setCancel(true);
                return;
            }
            FormShowParameter parameter = new FormShowParameter();
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            parameter.setFormId("wtpm_multicardedit");
            // The edit form reads this "id" parameter in afterCreateNewData to load the record.
            // The operation is not cancelled on this path.
            parameter.setCustomParam("id", id);
            getView().showForm(parameter);
            return;
        }
    }
}
