/*
 * Declares one entry point that processes a dispatched bill-application task request.
 */
package kd.wtc.wtpm.business.signcard.task;

import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;

/**
 * 单据申请异步任务分发组件
 */
public interface IBillApplyTaskDistributeService {

    void applyTaskProcess(WTCTaskDispatchRequest request);

}
