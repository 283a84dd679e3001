package kd.wtc.wtpm.mservice.api;

import java.util.Date;
import java.util.List;

import kd.wtc.wtbs.business.model.EffectiveEntityVo;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;

/**
 * 补签单服务接口
 */
public interface ISupSignService {

    /**
     * 根据补签原因查找对应关联策略内申请范围日期内有效补签配置（假勤异动参数->审批配置->补签）
     * @param attFileBoId 考勤档案BoId
     * @param reasonId 待过滤异动原因
     * @param signDate 补签日期
     * @return 允许发起异动
     */
    String getPolicyByReason(long attFileBoId, long reasonId, Date signDate);

    /**
     * 获取工作日历期间内有效补签汇总
     * @param attFileBoId 考勤档案BoId
     * @param startDate 起算时点
     * @param endDate 结束时点
     * @return 有效补签集合
     */
    List<EffectiveEntityVo> getSupsign(Long attFileBoId, Date startDate, Date endDate);
    
    /**
     * 功能描述：计算有效补签任务
     * @param dispatchRequest
     */
    void taskProcess(WTCTaskDispatchRequest dispatchRequest);
    
    /**
     * 功能描述：补签打卡数据保存
     * @param billId 单据id
     * @param entityId 单据实体标识
     */
    void savePunchCard(long billId, String entityId);
    
}
