/*
 * Scheduled card-matching job: each run builds a new SignCardService and starts its scheduled
 * matching, logging any exception and rethrowing it.
 */
package kd.wtc.wtpm.business.cardmatch;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.wtc.wtpm.constants.sign.CardMatchConstants;

/**
 * description: 取卡匹配定时任务
 *
 */
public class CardMatchTask extends AbstractTask implements CardMatchConstants {

    private static final Log logger = LogFactory.getLog(CardMatchServiceImpl.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        try {
            SignCardService signCardService = new SignCardService();
            signCardService.startMatchScheduledTask();
        } catch (Exception e) {
            logger.error("取卡匹配定时任务执行异常", e);
            // Rethrowing after logging lets the scheduling framework see the run as failed rather
            // than completed.
            throw e;
        }
    }
}
