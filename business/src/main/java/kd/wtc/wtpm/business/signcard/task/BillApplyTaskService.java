/*
 * Turns an ApplyReqVo into a WTCTaskRequestStd for a distributed task in one static call that
 * keeps no state between calls. Task id, version, category and date range are copied straight from
 * the value object, the creator is the current request user, and trial mode is switched off.
 * Authorization detail comes from loading the attendance files whose ids the value object carries
 * and reading their auth fields in one batch. A separate params map repeats the task keys and adds
 * the bill id, data-changed flag, list flag and target bill status.
 */
package kd.wtc.wtpm.business.signcard.task;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.auth.HRAuthUtil;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.vo.suppleapply.ApplyReqVo;

public class BillApplyTaskService {

    protected static final Log LOG = LogFactory.getLog(BillApplyTaskService.class);

    /**
     * 组装分布式任务参数
     *
     * @return TaskRequest
     */
    public static WTCTaskRequestStd setDistributedTaskRequest(ApplyReqVo applyReqVo) {
        LOG.info("BillApplyTaskService.setDistributedTaskRequest.start");
        WTCTaskRequestStd request = new WTCTaskRequestStd();
        request.setTaskId(applyReqVo.getTaskId());
        request.setVersion(applyReqVo.getVersion());
        request.setCategory(applyReqVo.getTaskCategory());
        request.setCreatorId(RequestContext.get().getCurrUserId());
        request.setSource("1");

        // 添加鉴权方式
        List<DynamicObject> attFileList = SupSignHelper.queryAttFileByIds(applyReqVo.getAttFileIds());
        LOG.info("BillApplyTaskService.setDistributedTaskRequest.attFileBoId.size={},attFileAuthList.size={}", applyReqVo.getAttFileIds().size());
        List<Map<String, Object>> detail = HRAuthUtil.getAuthFieldByAttFileDynBatch(attFileList);

        request.setDetail(detail);
        request.setStartDate(applyReqVo.getStartDate());
        request.setEndDate(applyReqVo.getEndDate());
        request.setTrial(false);
        request.setAppId("wtpm");
        // The params map travels with the request: serviceName and methodName name
        // ISupSignService.taskProcess as fixed strings, and appId repeats the fixed wtpm value
        // already set on the request itself.
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(8);
        paramMap.put("taskId", applyReqVo.getTaskId());
        paramMap.put("taskCategory", applyReqVo.getTaskCategory());
        paramMap.put("billid", applyReqVo.getBillId());
        paramMap.put("dataChanged", applyReqVo.getDataChanged());
        paramMap.put("appId", "wtpm");
        paramMap.put("serviceName", "ISupSignService");
        paramMap.put("methodName", "taskProcess");
        paramMap.put("listOp", applyReqVo.isListOp());
        paramMap.put("billstatus", applyReqVo.getTargetBillStatus());
        request.setParams(paramMap);
        LOG.info("BillApplyTaskService.setDistributedTaskRequest.end");
        return request;
    }

}
