/*
 * Carries the working state of one task run over a bill: task and sub-task ids and index,
 * attendance file ids and records, card records as a list and a map, check records split into all,
 * passed and failed lists, the bill object and bill list, and the date range, task category,
 * changed data and target bill status. Fields are filled and read through plain setters and
 * getters. The class computes nothing and keeps no list in step with another.
 */
package kd.wtc.wtpm.vo.suppleapply;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public class BillTaskProcessVo {

    /**大任务的Id*/
    private long taskId;

    /**子任务的Id*/
    private long subTaskId;
    
    /**
     * Attendance file ids for this run; null until set, and a Set keeps each id once.
     */
    private Set<Long> attFileBoIds;
    
    /**
     * The element type is left as Object, so callers must cast what they read.
     */
    private List<Object> shardingDetails;

    /**单据的id*/
    private Long billId;

    /** 单据数据对象*/
    private DynamicObject billDataEntity;
    
    private List<DynamicObject> cardInfoList;
    
    /**
     * All check records. The success and fail lists below are separate lists that callers fill,
     * since no method here splits this one.
     */
    private List<AdCheckVo> adCheckVoList;

    /**
     * Lists hold references, so an AdCheckVo placed in both this list and adCheckVoList is one
     * object, and a change made through either shows in both.
     */
    private List<AdCheckVo> successAdCheckVoList;

    private List<AdCheckVo> failAdCheckVoList;
    
    /**
     * Current and historical attendance file records are kept in two lists, and nothing here
     * merges them or removes duplicates.
     */
    private List<DynamicObject> currentAttFileList;
    
    private List<DynamicObject> hisAttFileList;
    
    /**
     * Ids of files whose checks passed; this class does not derive them from successAdCheckVoList.
     */
    private Set<Long> checkPassAttFileBoIds;
    
    /**
     * Card records grouped by a Long key, filled independently of cardInfoList.
     */
    private Map<Long, List<DynamicObject>> cardMap;

    /** 起始日期 */
    private Date beginDate;

    /** 结束日期 */
    private Date endDate;

    /** 单据列表数据对象 */
    private List<DynamicObject> billListList;

    /** 任务索引 */
    private int taskIndex;

    /** 任务类型 */
    private String taskCategory;

    /** 变动数据 */
    private String dataChanged;

    /** 目标单据状态 */
    private String billStatus;

    public List<DynamicObject> getCurrentAttFileList() {
        return currentAttFileList;
    }

    public void setCurrentAttFileList(List<DynamicObject> currentAttFileList) {
        this.currentAttFileList = currentAttFileList;
    }

    /**
     * taskIndex is an int and reads as 0 until set.
     */
    public int getTaskIndex() {
        return taskIndex;
    }

    public void setTaskIndex(int taskIndex) {
        this.taskIndex = taskIndex;
    }

    public Set<Long> getAttFileBoIds() {
        return attFileBoIds;
    }

    public void setAttFileBoIds(Set<Long> attFileBoIds) {
        this.attFileBoIds = attFileBoIds;
    }

    public List<Object> getShardingDetails() {
        return shardingDetails;
    }

    public void setShardingDetails(List<Object> shardingDetails) {
        this.shardingDetails = shardingDetails;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public DynamicObject getBillDataEntity() {
        return billDataEntity;
    }

    public void setBillDataEntity(DynamicObject billDataEntity) {
        this.billDataEntity = billDataEntity;
    }

    public List<DynamicObject> getCardInfoList() {
        return cardInfoList;
    }

    public void setCardInfoList(List<DynamicObject> cardInfoList) {
        this.cardInfoList = cardInfoList;
    }

    public List<AdCheckVo> getAdCheckVoList() {
        return adCheckVoList;
    }

    public void setAdCheckVoList(List<AdCheckVo> adCheckVoList) {
        this.adCheckVoList = adCheckVoList;
    }

    public List<DynamicObject> getHisAttFileList() {
        return hisAttFileList;
    }

    public void setHisAttFileList(List<DynamicObject> hisAttFileList) {
        this.hisAttFileList = hisAttFileList;
    }

    public Set<Long> getCheckPassAttFileBoIds() {
        return checkPassAttFileBoIds;
    }

    public void setCheckPassAttFileBoIds(Set<Long> checkPassAttFileBoIds) {
        this.checkPassAttFileBoIds = checkPassAttFileBoIds;
    }

    public Map<Long, List<DynamicObject>> getCardMap() {
        return cardMap;
    }

    public void setCardMap(Map<Long, List<DynamicObject>> cardMap) {
        this.cardMap = cardMap;
    }

    /**
     * taskId and subTaskId are primitive longs that read as 0 until set, while billId is a boxed
     * Long that reads as null.
     */
    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(long subTaskId) {
        this.subTaskId = subTaskId;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * billListList holds bill records as a list alongside the single billDataEntity, and neither
     * is filled from the other.
     */
    public List<DynamicObject> getBillListList() {
        return billListList;
    }

    public void setBillListList(List<DynamicObject> billListList) {
        this.billListList = billListList;
    }

    public String getTaskCategory() {
        return taskCategory;
    }

    public void setTaskCategory(String taskCategory) {
        this.taskCategory = taskCategory;
    }

    public List<AdCheckVo> getSuccessAdCheckVoList() {
        return successAdCheckVoList;
    }

    public void setSuccessAdCheckVoList(List<AdCheckVo> successAdCheckVoList) {
        this.successAdCheckVoList = successAdCheckVoList;
    }

    public List<AdCheckVo> getFailAdCheckVoList() {
        return failAdCheckVoList;
    }

    public void setFailAdCheckVoList(List<AdCheckVo> failAdCheckVoList) {
        this.failAdCheckVoList = failAdCheckVoList;
    }

    public String getDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(String dataChanged) {
        this.dataChanged = dataChanged;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }
}
