/*
 * Runs one sharded task by handing its task parameters to a new MatchService card match. The
 * request context is not used.
 */
package kd.wtc.wtpm.business.mq;

import kd.bos.context.RequestContext;
import kd.wtc.wtbs.business.task.executor.WTCShardingAbleTask;
import kd.wtc.wtbs.business.task.executor.WTCTaskParam;
import kd.wtc.wtpm.business.cardmatch.MatchService;

/**
 * 跨天卡匹配任务的执行者，按任务参数执行卡匹配
 */
public class WTCCardMatchTaskConsumer extends WTCShardingAbleTask {

    @Override
    public void execute(RequestContext requestContext, WTCTaskParam taskParams) {
        // A fresh service is built for each execution, so no match state carries over between
        // tasks.
        MatchService matchService = new MatchService();
        matchService.cardMatch(taskParams);
    }
}
