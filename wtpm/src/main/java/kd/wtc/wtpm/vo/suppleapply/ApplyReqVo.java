/*
 * Bundles the inputs for one run over a bill: the bill id, entity id and number, the task and its
 * category, the date range, the operator, the operation code, the target bill status, whether the
 * run came from a list, changed data as a string, and the attendance file ids to cover. Only
 * attFileIds has an initial value. Every other object field is null, and the boolean listOp is
 * false until set.
 */
package kd.wtc.wtpm.vo.suppleapply;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 信息补平申请的请求VO
 */
public class ApplyReqVo {

    /**
     * 单据Id
     */
    private Long billId;

    /**
     * 任务Id
     */
    private Long taskId;

    /**
     * 开始日期
     */
    private Date startDate;

    /**
     * 结束日期
     */
    private Date endDate;

    /**
     * 版本号
     */
    private String version;

    /**
     * 单据操作人Id
     */
    private Long createUserId;

    /**
     * 档案集合
     */
    private Set<Long> attFileIds = new HashSet<>(16);

    /**
     * 单据entityId
     */
    private String entityId;

    /**
     * 单据编号
     */
    private String billNo;

    /**
     * 任务类型
     */
    private String taskCategory;

    /**
     * 操作编码
     */
    private String opType;

    /**
     * 生成的单据状态
     */
    private String targetBillStatus;

    /**
     * 是否列表操作
     */
    private boolean listOp;

    /**
     * 变化的数据
     */
    private String dataChanged;


    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * startDate and endDate are stored without any check that the start comes first.
     */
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

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    /**
     * attFileIds starts as an empty HashSet with initial capacity 16, so it is not null until
     * setAttFileIds replaces it. The getter returns the live set, so ids can be added through it,
     * and a repeated id is kept once.
     */
    public Set<Long> getAttFileIds() {
        return attFileIds;
    }

    /**
     * Swaps in the caller's set as is; passing null makes getAttFileIds return null.
     */
    public void setAttFileIds(Set<Long> attFileIds) {
        this.attFileIds = attFileIds;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getTaskCategory() {
        return taskCategory;
    }

    public void setTaskCategory(String taskCategory) {
        this.taskCategory = taskCategory;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public String getTargetBillStatus() {
        return targetBillStatus;
    }

    public void setTargetBillStatus(String targetBillStatus) {
        this.targetBillStatus = targetBillStatus;
    }

    public boolean isListOp() {
        return listOp;
    }

    public void setListOp(boolean listOp) {
        this.listOp = listOp;
    }

    public String getDataChanged() {
        return dataChanged;
    }

    /**
     * dataChanged is a plain String, and this class does not parse it.
     */
    public void setDataChanged(String dataChanged) {
        this.dataChanged = dataChanged;
    }
}
