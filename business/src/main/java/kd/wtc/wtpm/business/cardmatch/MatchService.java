/*
 * Card-matching service: cardMatch looks up the instance registered under CARD_MATCH_SERVICE and
 * hands the task to its batchCardMatch. The base batchCardMatch does nothing and the before/after
 * hooks return null, for subclasses to override.
 */
package kd.wtc.wtpm.business.cardmatch;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.task.executor.WTCTaskParam;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtpm.common.vo.cardmatch.TaskVo;

/**
 * 取卡匹配服务类
 */
public class MatchService {

	private static final Log logger = LogFactory.getLog(MatchService.class);
	private static final String CARD_MATCH_SERVICE = "CARD_MATCH_SERVICE";

	/**
	 * 获取匹配服务，执行匹配
	 * 
	 * @param wtcTaskParam
	 *            任务参数
	 */
	public void cardMatch(WTCTaskParam wtcTaskParam) {
		try {
			// The constructor reference is passed to the lookup together with the bean name. The
			// result is cast to MatchService, so the registered bean must extend this class.
			MatchService matchService = (MatchService) WTCAppContextHelper
					.getBean(CARD_MATCH_SERVICE, CardMatchServiceImpl::new);
			if (null == matchService) {
				logger.error("取卡匹配异常,未找到取卡匹配服务");
				return;
			}
			matchService.batchCardMatch(wtcTaskParam);
		} catch (Exception e) {
			// Failures are logged and swallowed here, so callers of cardMatch never receive an
			// exception.
			logger.error("取卡匹配异常", e);
		}
	}

	/**
	 * 批量匹配考勤卡记录，由子类实现
	 *
	 * @param wtcTaskParam
	 *            任务参数
	 */
	public void batchCardMatch(WTCTaskParam wtcTaskParam) {

	}


	/**
	 *  单批次匹配前置操作
	 *
	 * @param taskParams
	 *            任务参数
	 * @return 结果
	 */
	protected TaskVo beforeBatchCardMatch(WTCTaskParam taskParams){
		return null;
	}


	/**
	 * 单批次匹配后置操作
	 *
	 * @param taskParams 任务参数
	 * @param taskVo 匹配结果
	 * @return 结果
	 */
	protected TaskVo afterBatchCardMatch(WTCTaskParam taskParams, TaskVo taskVo){
		return null;

	}

}
