/*
 * Specializes the shared bill-apply task flow for sign card form requests, working through the
 * inherited taskProcessVo that each step reads and fills. initProcess loads the current attendance
 * files for the task's file BO ids and builds the check objects from them, the card info list and
 * the bill. beginProcess adds card history for the files that passed the checks. endProcess then
 * turns each passed check into one bill list row, copying snapshot data from the matching sharding
 * detail. Each later step reads what the earlier ones stored, so init, begin and end must run in
 * that order.
 */
package kd.wtc.wtpm.business.signcard.task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.task.sharding.std.WTCTaskCalShardingDetail;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtpm.business.signcard.AdCheckService;
import kd.wtc.wtpm.business.signcard.SignCardHelperFactory;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * @Description: 补签卡申请单的任务处理服务
 */
public class BillApplyFormTaskHandleService extends BillApplyTaskHandleService{

    /**
     * Pass-through to the base flow; beforeProcess, afterProcess and errorProcess do the same and
     * add nothing here.
     */
    @Override
    public void doTaskProcess(WTCTaskDispatchRequest request) {
        super.doTaskProcess(request);
    }

    @Override
    public void beforeProcess(WTCTaskDispatchRequest request) {
        super.beforeProcess(request);
    }

    @Override
    public void initProcess() {
        super.initProcess();
        //初始化-补充属性
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        // Asks only for the current version of each file of the task's BO ids, with the permission
        // check turned off.
        attFileQueryParam.setSetBoIds(taskProcessVo.getAttFileBoIds());
        attFileQueryParam.setBeCurrent(Boolean.TRUE);
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        attFileQueryParam.setAttStatus(null);
        List<DynamicObject> currAttFileList = SupSignHelper.queryAttFile(attFileQueryParam);
        taskProcessVo.setCurrentAttFileList(currAttFileList);
        //初始化-生成校验对象
        List<AdCheckVo> adCheckVoList = AdCheckService.genAdCheckVoList(taskProcessVo.getCurrentAttFileList(), taskProcessVo.getCardInfoList(), taskProcessVo.getBillDataEntity());
        taskProcessVo.setAdCheckVoList(adCheckVoList);
    }

    @Override
    public void beginProcess() {
        super.beginProcess();
        //查询卡号历史版本
        Map<Long, List<DynamicObject>> cardHisDyListMap = SupSignHelper.queryCardHis(taskProcessVo.getCheckPassAttFileBoIds());
        taskProcessVo.setCardMap(cardHisDyListMap);
    }


    @Override
    public void endProcess() {
        super.endProcess();
        DynamicObject billDataEntity = taskProcessVo.getBillDataEntity();
        List<AdCheckVo> allAdCheckVoList = taskProcessVo.getAdCheckVoList();
        // The checks that passed (split off in beginProcess) are grouped per attendance file, so one
        // file can produce several bill list rows; failed checks become exception rows only.
        Map<Long, List<AdCheckVo>> attFileMap = taskProcessVo.getSuccessAdCheckVoList().stream().collect(Collectors.groupingBy(AdCheckVo::getAttFileId));
        List<Object> shardingDetails = taskProcessVo.getShardingDetails();
        Map<Long, List<DynamicObject>> cardMap = taskProcessVo.getCardMap();
        // The row template comes from the list entity of the task category, e.g. "wtpm_supsign"
        // gives "wtpm_supsignlist" and "wtpm_signcard" gives "wtpm_signcardlist".
        HRBaseServiceHelper serviceHelper = SignCardHelperFactory.getHelper(BillApplyTaskFactoryService.getBillListEntityId(taskProcessVo.getTaskCategory()));
        DynamicObject dy;
        WTCTaskCalShardingDetail shardingDetail;
        String billNo = billDataEntity.getString("billno");
        long billId = billDataEntity.getLong("id");
        // The count of all checks is an upper bound on the rows, since only passed checks become
        // rows.
        List<DynamicObject> listDys = new ArrayList<>(allAdCheckVoList.size());
        // Every row built in this run gets the current request user as creator.
        long userId = RequestContext.get().getCurrUserId();
        for (Object detail : shardingDetails) {
            shardingDetail = (WTCTaskCalShardingDetail)detail;
            long attFileBoId = shardingDetail.getAttFileBoId();
            List<AdCheckVo> adCheckVoList = attFileMap.get(attFileBoId);
            // A detail whose file has no passed check produces no rows.
            if (CollectionUtils.isEmpty(adCheckVoList)) {
                continue;
            }
            for (AdCheckVo adCheckVo : adCheckVoList) {
                dy = serviceHelper.generateEmptyDynamicObject();
                dy.set("billno", billNo);
                dy.set("billid", billId);
                // Each new row takes the status the operation submitted (task param billstatus),
                // outside any workflow, marked as batch and valid.
                dy.set("billstatus", taskProcessVo.getBillStatus());
                dy.set("org", shardingDetail.getOrgId());//补充快照信息
                dy.set("isexistsworkflow", Boolean.FALSE);
                dy.set("auditstatus", "A");
                dy.set("isbatch", Boolean.TRUE);//批量模式
                dy.set("isinworkflow", Boolean.FALSE);
                dy.set("supsigninfo", adCheckVo.getSupSignInfoDy());
                dy.set("attperson", shardingDetail.getAttPersonId());
                dy.set("attfile", shardingDetail.getAttFileBoId());
                // Card history is looked up by the detail's file id, not its BO id; only the first
                // entry's card is copied, and a file with no history leaves card unset.
                List<DynamicObject> cardList = cardMap.get(shardingDetail.getAttFileId());
                if (!CollectionUtils.isEmpty(cardList)) {
                    dy.set("card", cardList.get(0).getString("card"));
                }
                dy.set("affiliateadminorg", shardingDetail.getAffiliateAdminOrgId());
                dy.set("empgroup", shardingDetail.getEmpGroupId());
                dy.set("dependency", shardingDetail.getDependencyId());
                dy.set("dependencytype", shardingDetail.getDependencyTypeId());
                dy.set("workplace", shardingDetail.getWorkplaceId());
                dy.set("position", shardingDetail.getPositionId());
                dy.set("job", shardingDetail.getJobId());
                dy.set("managingscope", shardingDetail.getManagingScopeId());
                dy.set("company", shardingDetail.getCompanyId());
                dy.set("adminorg", shardingDetail.getAdminOrgId());
                dy.set("agreedlocation", shardingDetail.getAgreedWorkplaceId());
                dy.set("creator", userId);
                dy.set("isvalid", Boolean.TRUE);
                listDys.add(dy);
            }
        }
        // Rows are only stored on taskProcessVo here; nothing in this method saves them.
        taskProcessVo.setBillListList(listDys);
    }


    @Override
    public void afterProcess() {
        super.afterProcess();
    }

    @Override
    public void errorProcess() {
        super.errorProcess();
    }

}
