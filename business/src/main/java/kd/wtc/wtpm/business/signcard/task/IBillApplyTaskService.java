package kd.wtc.wtpm.business.signcard.task;

import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.task.executor.WTCShardingAbleTask;
import kd.wtc.wtbs.business.task.executor.WTCTaskParam;

/**
 * 单据申请异步任务组件
 */
public interface IBillApplyTaskService {

    /**
     * 分片任务执行
     *
     * @param taskParam taskParam
     * @param task      task
     */
    void doTaskProcess(WTCTaskParam taskParam, WTCShardingAbleTask task);

    /**
     * 分发任务执行
     *
     * @param request
     */
    void doTaskProcess(WTCTaskDispatchRequest request);
}
