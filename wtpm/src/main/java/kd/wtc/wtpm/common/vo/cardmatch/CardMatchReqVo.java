/*
 * Collects the inputs of one card-match request: the operator, the date range, a version, and
 * which attendance files and organisations to match or leave out. The organisation and exclusion
 * sets are final and built empty, so callers add to them through their getters. The
 * attendance-file set stays null until a set is passed in.
 */
package kd.wtc.wtpm.common.vo.cardmatch;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * 取卡匹配请求参数
 */
public class CardMatchReqVo {

    /**
     * 操作人id
     */
    private long createUserId;

    /**
     * 匹配开始日期
     */
    private Date startDate;

    /**
     * 匹配结束日期
     */
    private Date endDate;

    /**
     * 版本号
     */
    private String version;

    /**
     * 按人员选择的考勤档案boid
     */
    private Set<Long> attFileIds;

    /**
     * 按组织选择的挂靠行政组织id
     */
    private final Set<Long> orgIds;

    /**
     * 排除的考勤档案boid
     */
    private final Set<Long> exAttFileIds;

    /**
     * Both final sets exist from construction, so getOrgIds and getExAttFileIds never return null.
     */
    public CardMatchReqVo() {
        this.orgIds = new HashSet<>(16);
        this.exAttFileIds = new HashSet<>(16);
    }

    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Set<Long> getAttFileIds() {
        return attFileIds;
    }

    public void setAttFileIds(Set<Long> attFileIds) {
        this.attFileIds = attFileIds;
    }

    public Set<Long> getOrgIds() {
        return orgIds;
    }

    public Set<Long> getExAttFileIds() {
        return exAttFileIds;
    }
}
