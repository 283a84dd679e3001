package kd.wtc.wtpm.mservice.api;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.sign.EffectiveCardVo;
import kd.wtc.wtbs.common.model.sign.MultiCardEntry;
import kd.wtc.wtbs.common.model.sign.SignCard;
import kd.wtc.wtbs.common.model.sign.TakeCardRule;

/**
 * 签卡服务接口
 */
public interface ISignCardService {

    /**
     *  查询签到卡时段
     *
     * @param personId
     * @param bizDate 格式：yyyy-MM-dd
     * @return key=字段名称，value=字段值
     */
    Map<String, Object> getSignCardDetail(Long personId, String bizDate);

    /**
     * 查询有效卡
     *
     * @param fileId 考勤档案BoId
     * @param startDate
     * @param endDate
     */
    List<EffectiveCardVo> getEffectiveCard(Long fileId, Date startDate, Date endDate);

    /**
     * 获取有效卡
     *
     * @param cards 所配的卡
     * @param scheduleShiftVo 排班分析依据的班次
     * @param timeSetDate 排班日期
     */
    List<MultiCardEntry> getEffectiveCard(List<SignCard> cards, Shift scheduleShiftVo, TakeCardRule takeCardRule, Date timeSetDate);
}
