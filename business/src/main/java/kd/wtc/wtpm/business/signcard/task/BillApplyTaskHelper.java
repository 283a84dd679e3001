/*
 * Writes bill task results back to the task tables. callBackDispatchTask turns a finished
 * BillTaskVo into per-file task detail updates and a FINISHED sub-task with file and person
 * counts. callBackDispatchTaskOfError marks every sharding detail as failed, saves one exception
 * row per detail and sets the sub-task to ERROR. saveExDetail stores the per-check exception rows,
 * and saveTaskLog stores one log record for an application request. The task category picks the
 * exception and log entities through BillApplyTaskFactoryService.
 */
package kd.wtc.wtpm.business.signcard.task;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.caltask.common.WTCCalSubTaskEntity;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;
import kd.wtc.wtbs.business.caltask.common.billapply.BillApplyTaskDetail;
import kd.wtc.wtbs.business.helper.WTCTaskServiceHelper;
import kd.wtc.wtbs.business.task.common.WTCSubTaskStatus;
import kd.wtc.wtbs.business.task.common.WTCTaskDetailStatus;
import kd.wtc.wtbs.business.task.sharding.std.WTCTaskCalShardingDetail;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.vo.suppleapply.ApplyReqVo;
import kd.wtc.wtpm.vo.suppleapply.BillExDetailVo;
import kd.wtc.wtpm.vo.suppleapply.BillSubTaskVo;
import kd.wtc.wtpm.vo.suppleapply.BillTaskDetailVo;
import kd.wtc.wtpm.vo.suppleapply.BillTaskProcessVo;
import kd.wtc.wtpm.vo.suppleapply.BillTaskVo;

/**
 * <h1>单据申请任务辅助类</h1>
 */
public class BillApplyTaskHelper {
    /**
     * 回调分片任务
     * @param billTaskVo
     */
    public static void callBackDispatchTask(BillTaskVo billTaskVo){
        // One BillApplyTaskDetail is built per detail VO, carrying the task ids and the VO's dates
        // and counts.
        List<WTCCalTaskDetailEntity> wtcCalTaskDetailEntities = new ArrayList<>(
            billTaskVo.getBillTaskDetailVoList().size());
        for (BillTaskDetailVo billTaskDetailVo : billTaskVo.getBillTaskDetailVoList()) {
            BillApplyTaskDetail wtcCalTaskDetailEntity = new BillApplyTaskDetail();
            wtcCalTaskDetailEntity.setTaskId(billTaskVo.getTaskId());
            wtcCalTaskDetailEntity.setSubTaskId(billTaskVo.getSubTaskId());
            wtcCalTaskDetailEntity.setAttPersonId(billTaskDetailVo.getAttPersonId());
            wtcCalTaskDetailEntity.setAttFileId(billTaskDetailVo.getAttFileBoId());
            // Both the att file id and the bo id are filled from the VO's bo id.
            wtcCalTaskDetailEntity.setAttFileBoId(billTaskDetailVo.getAttFileBoId());
            wtcCalTaskDetailEntity.setRealCalStartDate(billTaskDetailVo.getBeginDate());
            wtcCalTaskDetailEntity.setRealCalEndDate(billTaskDetailVo.getEndDate());
            // Status "1" maps to FAIL; other statuses, such as "0", map to SUCCESS.
            wtcCalTaskDetailEntity.setTaskDetailState(HRStringUtils.equals("1",billTaskDetailVo.getTaskStatus()) ? WTCTaskDetailStatus.FAIL : WTCTaskDetailStatus.SUCCESS);
            wtcCalTaskDetailEntity.setTotal(billTaskDetailVo.getTotal());
            wtcCalTaskDetailEntity.setSuccess(billTaskDetailVo.getSuccess());
            wtcCalTaskDetailEntity.setFail(billTaskDetailVo.getFail());
            wtcCalTaskDetailEntities.add(wtcCalTaskDetailEntity);
        }
        // Rows are matched by sub-task id and att file id within the task category.
        WTCTaskServiceHelper.batchUpdateTaskDetailInfoBySubTaskIdAndAttFileId(wtcCalTaskDetailEntities,billTaskVo.getTaskCategory());
        
        WTCCalSubTaskEntity subTaskEntity = new WTCCalSubTaskEntity();
        subTaskEntity.setId(billTaskVo.getSubTaskId());
        subTaskEntity.setTaskId(billTaskVo.getTaskId());
        // The start date is the one doTaskProcess recorded; the end and refresh times are now.
        subTaskEntity.setStartDate(billTaskVo.getStartDate());
        Date nowDate = WTCDateUtils.toDate(LocalDateTime.now());
        subTaskEntity.setEndDate(nowDate);
        subTaskEntity.setRefreshTime(nowDate);
        BillSubTaskVo billSubTaskVo = billTaskVo.getBillSubTaskVo();
        subTaskEntity.setTotalAttFile(billSubTaskVo.getTotalAttFile());
        // Run counts are set equal to the totals, since every file in the shard was processed.
        subTaskEntity.setRunAttFile(billSubTaskVo.getTotalAttFile());
        subTaskEntity.setSucceedAttFile(billSubTaskVo.getSuccessAttFile());
        subTaskEntity.setFailedAttFile(billSubTaskVo.getFailAttFile());
        subTaskEntity.setTotalAttPerson(billSubTaskVo.getTotalAttPerson());
        subTaskEntity.setRunAttPerson(billSubTaskVo.getTotalAttPerson());
        subTaskEntity.setFailedAttPerson(billSubTaskVo.getFailAttPerson());
        subTaskEntity.setSucceedAttPerson(billSubTaskVo.getSuccessAttPerson());
        // The sub-task is marked FINISHED even when some files or persons failed; failures show
        // only in the counts.
        subTaskEntity.setSubTaskStatus(WTCSubTaskStatus.FINISHED);
        
        WTCTaskServiceHelper.updateTaskSub(billTaskVo.getTaskCategory(), subTaskEntity);
    }
    
    /**
     * 任务异常处理
     * @param billTaskProcessVo
     */
    public static void callBackDispatchTaskOfError(BillTaskProcessVo billTaskProcessVo) {
        List<Object> taskShardingDetails = billTaskProcessVo.getShardingDetails();
        List<WTCCalTaskDetailEntity> wtcCalTaskDetailEntities = new ArrayList<>(
            taskShardingDetails.size());
        List<DynamicObject> exDetailList = new ArrayList<>(taskShardingDetails.size());
        // The exception entity is chosen by task category, as saveExDetail does.
        HRBaseServiceHelper exServiceHelper = new HRBaseServiceHelper(BillApplyTaskFactoryService.getExDetailEntityId(billTaskProcessVo.getTaskCategory()));
        long taskId = billTaskProcessVo.getTaskId();
        long subTaskId = billTaskProcessVo.getSubTaskId();
        // Every row gets this fixed message, because the actual error is only logged by the
        // caller.
        String errorMsg = "System exception...";
        for (Object shardingDetailObj : taskShardingDetails) {
            WTCTaskCalShardingDetail shardingDetail = (WTCTaskCalShardingDetail) shardingDetailObj;
            BillApplyTaskDetail wtcCalTaskDetailEntity = new BillApplyTaskDetail();
            wtcCalTaskDetailEntity.setTaskId(taskId);
            wtcCalTaskDetailEntity.setSubTaskId(subTaskId);
            wtcCalTaskDetailEntity.setAttPersonId(shardingDetail.getAttPersonId());
            wtcCalTaskDetailEntity.setAttFileId(shardingDetail.getAttFileBoId());
            wtcCalTaskDetailEntity.setAttFileBoId(shardingDetail.getAttFileBoId());
            // Null dates and zero counts are used because no check results are counted on this
            // path.
            wtcCalTaskDetailEntity.setRealCalStartDate(null);
            wtcCalTaskDetailEntity.setRealCalEndDate(null);
            wtcCalTaskDetailEntity.setTaskDetailState(WTCTaskDetailStatus.FAIL);
            wtcCalTaskDetailEntity.setTotal(0);
            wtcCalTaskDetailEntity.setSuccess(0);
            wtcCalTaskDetailEntity.setFail(0);
            wtcCalTaskDetailEntities.add(wtcCalTaskDetailEntity);
            DynamicObject exDetail = exServiceHelper.generateEmptyDynamicObject();
            exDetail.set("evadate", null);
            // The exception row takes getAttFileId, while the task detail above uses
            // getAttFileBoId.
            exDetail.set("attfileid", shardingDetail.getAttFileId());
            exDetail.set("excode", "0");
            exDetail.set("exinfo", errorMsg);
            exDetail.set("taskid", taskId);
            exDetail.set("subtaskid", subTaskId);
            exDetailList.add(exDetail);
        }
        WTCTaskServiceHelper.batchUpdateTaskDetailInfoBySubTaskIdAndAttFileId(wtcCalTaskDetailEntities,billTaskProcessVo.getTaskCategory());
        // The task details are updated first, then the exception rows are saved, then the sub-task
        // status.
        exServiceHelper.save(exDetailList.toArray(new DynamicObject[exDetailList.size()]));
        
        WTCCalSubTaskEntity subTaskEntity = new WTCCalSubTaskEntity();
        subTaskEntity.setId(subTaskId);
        subTaskEntity.setTaskId(taskId);
        Date nowDate = WTCDateUtils.toDate(LocalDateTime.now());
        // Start and end are both set to now, since the run's recorded start time is not passed in.
        subTaskEntity.setStartDate(nowDate);
        subTaskEntity.setEndDate(nowDate);
        subTaskEntity.setRefreshTime(nowDate);
        // Every sharding detail counts as one file and one person. For example, 5 details give
        // total, run and failed counts of 5 and succeeded counts of 0 for both files and persons.
        int detailSize = wtcCalTaskDetailEntities.size();
        subTaskEntity.setTotalAttFile(detailSize);
        subTaskEntity.setRunAttFile(detailSize);
        subTaskEntity.setSucceedAttFile(0);
        subTaskEntity.setFailedAttFile(detailSize);
        subTaskEntity.setTotalAttPerson(detailSize);
        subTaskEntity.setRunAttPerson(detailSize);
        subTaskEntity.setFailedAttPerson(detailSize);
        subTaskEntity.setSucceedAttPerson(0);
        subTaskEntity.setSubTaskStatus(WTCSubTaskStatus.ERROR);
        WTCTaskServiceHelper.updateTaskSub(billTaskProcessVo.getTaskCategory(), subTaskEntity);
    }
    
    /**
     * 保存异常表
     * @param billTaskVo
     */
    public static void saveExDetail(BillTaskVo billTaskVo) {
        List<BillExDetailVo> billExDetailVoList = billTaskVo.getBillExDetailVoList();
        // Nothing is written for a null or empty list.
        if (CollectionUtils.isEmpty(billExDetailVoList)) {
            return;
        }
        HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(BillApplyTaskFactoryService.getExDetailEntityId(billTaskVo.getTaskCategory()));
        DynamicObject[] exDetailArr = new DynamicObject[billExDetailVoList.size()];
        for (int index = 0; index < billExDetailVoList.size(); index++) {
            BillExDetailVo billExDetailVo = billExDetailVoList.get(index);
            DynamicObject exDetail = baseServiceHelper.generateEmptyDynamicObject();
            exDetail.set("evadate", billExDetailVo.getEvaDate());
            exDetail.set("attfileid", billExDetailVo.getAttFileId());
            exDetail.set("excode", billExDetailVo.getExCode());
            exDetail.set("exinfo", billExDetailVo.getExInfo());
            exDetail.set("taskid", billTaskVo.getTaskId());
            exDetail.set("subtaskid", billTaskVo.getSubTaskId());
            // Supplementary work time is written only on this path; the error path leaves it
            // unset.
            exDetail.set("suppleworktime", billExDetailVo.getSuppleWorkTime());
            exDetailArr[index] = exDetail;
        }
        baseServiceHelper.save(exDetailArr);
    }
    
    /**
     * 保存任务处理日志
     * @param applyReqVo
     */
    public static void saveTaskLog(ApplyReqVo applyReqVo) {
        // A null request writes nothing.
        if (applyReqVo != null) {
            HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(BillApplyTaskFactoryService.getTaskLogEntityId(applyReqVo.getTaskCategory()));
            DynamicObject applyLog = baseServiceHelper.generateEmptyDynamicObject();
            applyLog.set("billno", applyReqVo.getBillNo());
            applyLog.set("billid", applyReqVo.getBillId());
            applyLog.set("optype", applyReqVo.getOpType());
            applyLog.set("task", applyReqVo.getTaskId());
            // The creator is the user of the current request context, not a value taken from the
            // request VO.
            applyLog.set("creator", RequestContext.get().getCurrUserId());
            applyLog.set("startdate", applyReqVo.getStartDate());
            applyLog.set("enddate", applyReqVo.getEndDate());
            baseServiceHelper.saveOne(applyLog);
        }
    }
}
