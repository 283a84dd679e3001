/*
 * Runs one shard of a sign-card bill application task. Both entry points record a start time, copy
 * the task and bill identifiers into the shared taskProcessVo, then call initProcess,
 * beginProcess, endProcess and afterProcess in order, and pass any exception to errorProcess.
 * initProcess loads the card data, its date range and the attendance files. beginProcess splits
 * the check results into passed and failed. afterProcess builds per-file detail counts and
 * sub-task totals into BILLTASKVO and hands them to BillApplyTaskHelper. That helper updates the
 * task and saves the exception rows.
 */
package kd.wtc.wtpm.business.signcard.task;

import com.google.common.collect.Sets;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.task.executor.WTCShardingAbleTask;
import kd.wtc.wtbs.business.task.executor.WTCTaskParam;
import kd.wtc.wtbs.business.task.sharding.WTCShardingTask;
import kd.wtc.wtbs.business.task.sharding.std.WTCTaskCalShardingDetail;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;
import kd.wtc.wtpm.vo.suppleapply.BillExDetailVo;
import kd.wtc.wtpm.vo.suppleapply.BillSubTaskVo;
import kd.wtc.wtpm.vo.suppleapply.BillTaskDetailVo;
import kd.wtc.wtpm.vo.suppleapply.BillTaskProcessVo;
import kd.wtc.wtpm.vo.suppleapply.BillTaskVo;

/**
 * <h1>单据申请任务类</h1>
 */
public class BillApplyTaskHandleService implements IBillApplyTaskService {
    protected static final Log LOG = LogFactory.getLog(BillApplyTaskHandleService.class);
    
    /**
     * Holds the result that afterProcess and getBillExDetail build for the helper. It is created
     * once per instance, so an instance that is reused keeps earlier values, such as a previous
     * exception list.
     */
    protected BillTaskVo BILLTASKVO = new BillTaskVo();
    
    /**
     * Working state that the steps share. beforeProcess fills the identifiers, initProcess adds
     * the files and dates, and beginProcess adds the split check results. afterProcess and
     * errorProcess read them.
     */
    protected BillTaskProcessVo taskProcessVo = new BillTaskProcessVo();
    
    /**
     * 兼容简单任务流程
     * @param taskDispatchRequest 任务执行
     */
    @Override
    public void doTaskProcess(WTCTaskDispatchRequest taskDispatchRequest) {
        LOG.info("BillApplyTaskHandleService.doTaskProcess.request.start");
        // Recorded first so that the sub-task start date written by callBackDispatchTask covers
        // the whole run.
        BILLTASKVO.setStartDate(WTCDateUtils.toDate(LocalDateTime.now()));
        // Called outside the try, so a failing cast here reaches the caller and errorProcess is
        // not called.
        beforeProcess(taskDispatchRequest);
        try {
            // The order matters because each step reads what the earlier ones stored in
            // taskProcessVo. An exception skips the remaining steps and reports the whole shard as
            // failed through errorProcess.
            initProcess();
            beginProcess();
            endProcess();
            afterProcess();
        } catch (Exception ex) {
            LOG.error("BillApplyTaskHandleService.applyTaskProcess.error", ex);
            errorProcess();
        }
        LOG.info("BillApplyTaskHandleService.doTaskProcess.request.end");
    }
    
    /**
     * 处理分片任务详情
     *
     * @param taskParam         wtc task params
     * @param shardingAbleTask  shardingAbleTask
     */
    @Override
    public void doTaskProcess(WTCTaskParam taskParam, WTCShardingAbleTask shardingAbleTask) {
        LOG.info("BillApplyTaskHandleService.doTaskProcess.taskParams&shardingAbleTask.start");
        BILLTASKVO.setStartDate(WTCDateUtils.toDate(LocalDateTime.now()));
        beforeProcess(taskParam);
        // Progress is reported at fixed milestones of 5, 30, 70, 90 and 100 percent, not measured
        // from the work done.
        reportProgress(shardingAbleTask, 5);
        try {
            initProcess();
            reportProgress(shardingAbleTask, 30);
            beginProcess();
            reportProgress(shardingAbleTask, 70);
            endProcess();
            reportProgress(shardingAbleTask, 90);
            afterProcess();
            reportProgress(shardingAbleTask, 100);
        } catch (Exception ex) {
            LOG.error("BillApplyTaskHandleService.applyTaskProcess.error", ex);
            errorProcess();
        }
        LOG.info("BillApplyTaskHandleService.doTaskProcess.taskParams&shardingAbleTask.end");
    }
    
    /**
     * A failed report is logged and passed to errorProcess, but it is not rethrown, so the steps
     * after it still run.
     */
    private void reportProgress(WTCShardingAbleTask shardingAbleTask, int progress){
        try {
            shardingAbleTask.reportProgress(progress);
        } catch (Exception ex) {
            LOG.error("BillApplyTaskHandleService.reportProgress.error", ex);
            errorProcess();
        }
    }
    
    public void beforeProcess(WTCTaskParam taskParam) {
        List<Object> taskShardingDetails = taskParam.getTaskShardingDetails();
        Map<String, Object> params = taskParam.getParams();
        // The "billid" value must be a Long and "dataChanged" and "billstatus" Strings, or the casts throw.
        Long billId = (Long) params.get("billid");
        String taskCategory = taskParam.getTaskCategory();
        String dataChanged = (String) params.get("dataChanged");
        // In this variant the main task id becomes taskId and the param's own task id becomes
        // subTaskId.
        taskProcessVo.setTaskIndex(taskParam.getShardingIndex());
        taskProcessVo.setTaskId(taskParam.getMainTaskId());
        taskProcessVo.setSubTaskId(taskParam.getTaskId());
        taskProcessVo.setShardingDetails(taskShardingDetails);
        taskProcessVo.setDataChanged(dataChanged);
        taskProcessVo.setBillStatus((String) params.get("billstatus"));
        taskProcessVo.setBillId(billId);
        taskProcessVo.setTaskCategory(taskCategory);
    }
    
    /**
     * Fills the same fields as the WTCTaskParam variant, but reads them from the sharding task and
     * the task request. The same cast rules apply to the params.
     */
    public void beforeProcess(WTCTaskDispatchRequest taskDispatchRequest) {
        WTCShardingTask shardingTask = taskDispatchRequest.getShardingTask();
        List<Object> taskShardingDetails = shardingTask.getTaskShardingDetails();
        Map<String, Object> params = taskDispatchRequest.getTaskRequest().getParams();
        Long billId = (Long) params.get("billid");
        String taskCategory = taskDispatchRequest.getTaskRequest().getCategory();
        String dataChanged = (String) params.get("dataChanged");
        taskProcessVo.setTaskIndex(shardingTask.getIndex());
        taskProcessVo.setTaskId(shardingTask.getTaskId());
        taskProcessVo.setSubTaskId(shardingTask.getSubTaskId());
        taskProcessVo.setShardingDetails(taskShardingDetails);
        taskProcessVo.setDataChanged(dataChanged);
        taskProcessVo.setBillStatus((String) params.get("billstatus"));
        taskProcessVo.setBillId(billId);
        taskProcessVo.setTaskCategory(taskCategory);
    }
    
    public void initProcess() {
        // 1、获取考勤档案集合
        List<Object> shardingDetails = taskProcessVo.getShardingDetails();
        // Each sharding detail must be a WTCTaskCalShardingDetail, or the cast below throws. The
        // set drops repeated file ids.
        Set<Long> attFileBoIds = Sets.newHashSetWithExpectedSize(shardingDetails.size());
        for (Object shardingDetailObj : shardingDetails) {
            WTCTaskCalShardingDetail shardingDetail = (WTCTaskCalShardingDetail) shardingDetailObj;
            attFileBoIds.add(shardingDetail.getAttFileId());
        }
        taskProcessVo.setAttFileBoIds(attFileBoIds);
        //2、获取补卡信息以及时间范围
        DynamicObject billInfoDy = taskProcessVo.getBillDataEntity();
        // The bill entity is read as taskProcessVo already holds it; neither beforeProcess variant
        // sets it.
        List<DynamicObject> supSignInfoList = SignCardBatchService.getSignCardInfoList(billInfoDy);
        // The range found here is stamped later as the begin and end date on every task detail of
        // the shard.
        Tuple<Date, Date> dateRangeTuple = SignCardCommonService.getSignInfoDateRange(supSignInfoList);
        //3、获取考勤历史数据
        List<DynamicObject> attFileList = SignCardBatchService.getAttFiles(attFileBoIds, "", dateRangeTuple.item1, dateRangeTuple.item2, false);
        
        // The history files fetched just above cover the same date range.
        taskProcessVo.setBeginDate(dateRangeTuple.item1);
        taskProcessVo.setEndDate(dateRangeTuple.item2);
        taskProcessVo.setCardInfoList(supSignInfoList);
        taskProcessVo.setHisAttFileList(attFileList);
    }
    
    public void beginProcess() {
        // 按校验结果拆分
        List<AdCheckVo> adCheckVoList = taskProcessVo.getAdCheckVoList();
        // A file id joins the passed set for each passing check, so a file with several passing
        // checks appears once. Every failing check goes to the fail list.
        Set<Long> checkPassAttFileBoIds = Sets.newHashSetWithExpectedSize(adCheckVoList.size());
        List<AdCheckVo> failAdCheckVoList = new ArrayList<>(adCheckVoList.size());
        List<AdCheckVo> successAdCheckVoList = new ArrayList<>(adCheckVoList.size());
        for (AdCheckVo adCheckVo : adCheckVoList) {
            if (adCheckVo.isCheckPass()) {
                checkPassAttFileBoIds.add(adCheckVo.getAttFileId());
                successAdCheckVoList.add(adCheckVo);
                continue;
            }
            failAdCheckVoList.add(adCheckVo);
        }
        taskProcessVo.setCheckPassAttFileBoIds(checkPassAttFileBoIds);
        taskProcessVo.setSuccessAdCheckVoList(successAdCheckVoList);
        taskProcessVo.setFailAdCheckVoList(failAdCheckVoList);
    }
    
    private void getBillExDetail(List<AdCheckVo> adCheckVoList) {
        // 判断是否有校验失败的生成异常表数据
        List<AdCheckVo> notCheckPass = adCheckVoList.stream().filter(item -> !item.isCheckPass()).collect(
            Collectors.toList());
        // The list is stored only when some check failed. Otherwise BILLTASKVO keeps its previous
        // list, and saveExDetail skips an empty or null one.
        if (!CollectionUtils.isEmpty(notCheckPass)) {
            List<BillExDetailVo> billExDetailVoList = new ArrayList<>(notCheckPass.size());
            for (AdCheckVo adCheckVo : notCheckPass) {
                BillExDetailVo billExDetailVo = new BillExDetailVo();
                billExDetailVo.setEvaDate(adCheckVo.getSignDate());
                billExDetailVo.setAttFileId(adCheckVo.getAttFileId());
                // Every failed check becomes one exception row with code "0" and the check's error
                // message.
                billExDetailVo.setExCode("0");
                billExDetailVo.setExInfo(adCheckVo.getErrorMsg());
                billExDetailVo.setSuppleWorkTime(adCheckVo.getSuppleWorkTime());
                billExDetailVoList.add(billExDetailVo);
            }
            BILLTASKVO.setBillExDetailVoList(billExDetailVoList);
        }
    }
    
    /**
     * The total counts the groups (map keys), not the checks, and a group counts as failed if any
     * of its checks failed. For example, file A has two passing checks and file B has one passing
     * and one failing check: total 2, fail 1, success 2 - 1 = 1.
     */
    private void getSubTaskInfo(BillSubTaskVo billSubTaskVo, Map<Long, List<AdCheckVo>> adCheckVoMap, int type) {
        int total = adCheckVoMap.size();
        int fail = 0;
        for (Map.Entry<Long, List<AdCheckVo>> entry : adCheckVoMap.entrySet()) {
            // 查找是否有失败数据
            long failCount = entry.getValue().stream().filter(item -> !item.isCheckPass()).count();
            if (failCount > 0) {
                fail++;
            }
        }
        int success = total - fail;
        // Type 0 writes the person totals; any other value writes the attendance file totals.
        if (type == 0) {
            billSubTaskVo.setTotalAttPerson(total);
            billSubTaskVo.setFailAttPerson(fail);
            billSubTaskVo.setSuccessAttPerson(success);
        } else {
            billSubTaskVo.setTotalAttFile(total);
            billSubTaskVo.setFailAttFile(fail);
            billSubTaskVo.setSuccessAttFile(success);
        }
    }
    
    public void endProcess() {
    }
    
    public void afterProcess() {
        List<AdCheckVo> adCheckVoList = taskProcessVo.getAdCheckVoList();
        List<Object> shardingDetails = taskProcessVo.getShardingDetails();
        List<BillTaskDetailVo> billTaskDetailVoList = new ArrayList<>(adCheckVoList.size());
        // Collectors.groupingBy throws NullPointerException if any check has a null att file id.
        Map<Long, List<AdCheckVo>> attFileAdCheckVoMap = adCheckVoList.stream()
            .collect(Collectors.groupingBy(AdCheckVo::getAttFileId));
        //校验数据未覆盖全部分片档案时，任务状态为异常
        for (Object shardingDetailObj : shardingDetails) {
            WTCTaskCalShardingDetail shardingDetail = (WTCTaskCalShardingDetail) shardingDetailObj;
            BillTaskDetailVo billTaskDetailVo = new BillTaskDetailVo();
            long attFileBoId = shardingDetail.getAttFileBoId();
            billTaskDetailVo.setAttFileBoId(attFileBoId);
            Long attPersonId = shardingDetail.getAttPersonId();
            billTaskDetailVo.setAttPersonId(attPersonId);
            billTaskDetailVo.setBeginDate(taskProcessVo.getBeginDate());
            billTaskDetailVo.setEndDate(taskProcessVo.getEndDate());
            // The same status goes on every detail. For example, with 3 sharding details and
            // checks covering 2 distinct files, 2 != 3, so every detail gets "1", which the helper
            // maps to FAIL.
            billTaskDetailVo.setTaskStatus(attFileAdCheckVoMap.size() == shardingDetails.size() ? "0" : "1");
            // A file with no checks gets a null list here, which gives total, success and fail of
            // 0.
            getBillApplyTaskDetailCount(attFileAdCheckVoMap.get(attFileBoId), billTaskDetailVo);
            billTaskDetailVoList.add(billTaskDetailVo);
        }
        
        // 子任务数据集组装
        BillSubTaskVo billSubTaskVo = new BillSubTaskVo();
        long successCount = adCheckVoList.stream().filter(AdCheckVo::isCheckPass).count();
        // Math.toIntExact throws ArithmeticException if the count is beyond the int range.
        billSubTaskVo.setSuccessCard(Math.toIntExact(successCount));
        
        // 获取档案维度子任务信息
        getSubTaskInfo(billSubTaskVo, attFileAdCheckVoMap, 1);
        // 获取人员维度子任务信息
        Map<Long, List<AdCheckVo>> personAdCheckVoMap = adCheckVoList.stream()
            .collect(Collectors.groupingBy(AdCheckVo::getPersonId));
        // The person grouping has the same null-key rule as the file grouping.
        getSubTaskInfo(billSubTaskVo, personAdCheckVoMap, 0);
        
        BILLTASKVO.setBillSubTaskVo(billSubTaskVo);
        BILLTASKVO.setTaskId(taskProcessVo.getTaskId());
        BILLTASKVO.setSubTaskId(taskProcessVo.getSubTaskId());
        BILLTASKVO.setTaskCategory(taskProcessVo.getTaskCategory());
        BILLTASKVO.setBillTaskDetailVoList(billTaskDetailVoList);
        // The task details and sub-task are updated before the exception rows are built and saved.
        // If saving throws, doTaskProcess still calls errorProcess after this finished update.
        BillApplyTaskHelper.callBackDispatchTask(BILLTASKVO);
        getBillExDetail(adCheckVoList);
        BillApplyTaskHelper.saveExDetail(BILLTASKVO);
    }
    
    public void errorProcess() {
        // Uses only taskProcessVo, so it works before afterProcess has built anything, but it
        // needs the sharding details set by beforeProcess.
        BillApplyTaskHelper.callBackDispatchTaskOfError(taskProcessVo);
    }
    
    /**
     * For example, 4 checks with 3 passing give total 4, success 3 and fail 4 - 3 = 1. A null or
     * empty list leaves all three counts at 0.
     */
    private void getBillApplyTaskDetailCount(List<AdCheckVo> adCheckVos, BillTaskDetailVo billTaskDetailVo) {
        int count = 0;
        int success = 0;
        int fail = 0;
        if (!CollectionUtils.isEmpty(adCheckVos)) {
            count = adCheckVos.size();
            success = Math.toIntExact(adCheckVos.stream().filter(AdCheckVo::isCheckPass).count());
            fail = count - success;
        }
        billTaskDetailVo.setTotal(count);
        billTaskDetailVo.setSuccess(success);
        billTaskDetailVo.setFail(fail);
    }
    
    
}
