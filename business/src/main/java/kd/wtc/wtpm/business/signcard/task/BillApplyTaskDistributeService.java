/*
 * Single entry point for sign card tasks, reached either with a dispatch request
 * (applyTaskProcess) or with sharded task params (execute). Both paths read the "taskCategory" and
 * "listOp" params, choose one of four service tags, get a new service from the factory and run it.
 * Any exception from choosing or running the service is logged and swallowed, so callers never see
 * the failure.
 */
package kd.wtc.wtpm.business.signcard.task;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.task.executor.WTCShardingAbleTask;
import kd.wtc.wtbs.business.task.executor.WTCTaskParam;

/**
 * @Description: 补签卡任务分发服务，按任务类别和是否来自列表操作选择具体的任务服务
 */
public class BillApplyTaskDistributeService extends WTCShardingAbleTask implements IBillApplyTaskDistributeService {

    private static final Log LOG = LogFactory.getLog(BillApplyTaskDistributeService.class);
    private static final String WTPM_SUPSIGN_TASK_SERVICE = "WTPM_SUPSIGN_TASK_SERVICE";
    private static final String WTPM_SIGNCARD_TASK_SERVICE = "WTPM_SIGNCARD_TASK_SERVICE";
    private static final String WTPM_SUPSIGN_LIST_TASK_SERVICE = "WTPM_SUPSIGN_LIST_TASK_SERVICE";
    private static final String WTPM_SIGNCARD_LIST_TASK_SERVICE = "WTPM_SIGNCARD_LIST_TASK_SERVICE";
    /**
     * Shared stateless instance returned by getInstance.
     */
    private static final IBillApplyTaskDistributeService instance = new BillApplyTaskDistributeService();

    public static IBillApplyTaskDistributeService getInstance() {
        return instance;
    }

    @Override
    public void applyTaskProcess(WTCTaskDispatchRequest request) {
        Map<String, Object> params = request.getTaskRequest().getParams();
        try{
            IBillApplyTaskService service = getDispatchService(params);
            service.doTaskProcess(request);
        } catch (Exception ex) {
            LOG.error("BillApplyTaskDistributeService.applyTaskProcess.error", ex);
        }
    }

    public void execute(RequestContext requestContext, WTCTaskParam taskParams) {
        Map<String, Object> params = taskParams.getParams();
        try{
            IBillApplyTaskService service = getDispatchService(params);
            // Passes itself as the sharding task so the chosen service can run on this executor.
            service.doTaskProcess(taskParams, this);
        } catch (Exception ex) {
            LOG.error("BillApplyTaskDistributeService.execute.error", ex);
        }
    }


    /**
     * "listOp" must be a non-null Boolean, or the cast or unboxing throws, which the callers only
     * log. Any category other than "wtpm_supsign", null included, goes to the sign card services;
     * e.g. "wtpm_supsign" with listOp true gives WTPM_SUPSIGN_LIST_TASK_SERVICE.
     */
    private IBillApplyTaskService getDispatchService(Map<String, Object> params) throws Exception {
        String classNameTag;
        String taskCategory = (String) params.get("taskCategory");
        boolean isFromListOp = (Boolean) params.get("listOp");
        if ("wtpm_supsign".equals(taskCategory)) {
            if (isFromListOp) {
                classNameTag = WTPM_SUPSIGN_LIST_TASK_SERVICE;
            } else {
                classNameTag = WTPM_SUPSIGN_TASK_SERVICE;
            }
        } else {
            if (isFromListOp) {
                classNameTag = WTPM_SIGNCARD_LIST_TASK_SERVICE;
            } else {
                classNameTag = WTPM_SIGNCARD_TASK_SERVICE;
            }
        }
        // The factory builds a new service object on every dispatch.
        return BillApplyTaskFactoryService.getBean(classNameTag);
    }

}
