package kd.wtc.wtpm.business.signcard.validator;

/**
 * 补卡校验服务
 */
public interface ISupSignCheckService {

    /**
     * 初始化
     */
    void init();

    /**
     * 校验
     * @param checkIndex 校验索引
     * @return 结果
     */
    boolean check(int checkIndex);
}
