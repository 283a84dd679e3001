package kd.wtc.wtpm.business.mobile.suppleapply;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtpm.vo.mobile.suppleapply.CountLimitVo;

public interface IMobileSupSignService {


    Optional<DynamicObject> getPlan(long attFileBoId, Date date);

    /**
     * 获取 补签原因
     * @param attFileBoId
     * @param date
     */
    Optional<List<DynamicObject>> getReasonByFile(long attFileBoId, Date date);

    /**
     * 获取 补签原因对应的政策内容
     * @param attFileBoId
     * @param reasonId
     * @param date
     */
    Optional<String> getPolicyByReason(long attFileBoId, long reasonId, Date date);

    /**
     * 获取 补卡限制次数
     * @param personId
     * @param attFileBoId
     * @param date
     */
    Optional<CountLimitVo> getCountLimit(long personId, long attFileBoId, Date date);

    /**
     * 支持 补签生成考勤业务
     */
    boolean hasGenerationApply();

    /**
     * 是否必须录入补签原因(参数设置页面)
     */
    boolean accessTagIsMustInput();

}
