/*
 * Holds the person, file and card counts for one sub-task: totals, successes and failures. All
 * fields are Integer and start as null, so unboxing one before it is set throws
 * NullPointerException.
 */
package kd.wtc.wtpm.vo.suppleapply;

public class BillSubTaskVo {

    /**总员工数*/
    private Integer totalAttPerson;

    /**成功员工数*/
    private Integer successAttPerson;

    /**失败员工数*/
    private Integer failAttPerson;

    /**总档案数*/
    private Integer totalAttFile;

    /**成功的档案数*/
    private Integer successAttFile;

    /**失败档案数*/
    private Integer failAttFile;

    /**成功的签卡数*/
    private Integer successCard;

    /**
     * Nothing here keeps the counts consistent: with a total of 10 and 7 successes, failAttPerson
     * is not set to 3 unless a caller does so.
     */
    public Integer getTotalAttPerson() {
        return totalAttPerson;
    }

    public void setTotalAttPerson(Integer totalAttPerson) {
        this.totalAttPerson = totalAttPerson;
    }

    /**
     * Unlike the counters in BillTaskResultVo, these have no zero default, so check for null
     * before doing arithmetic.
     */
    public Integer getSuccessAttPerson() {
        return successAttPerson;
    }

    public void setSuccessAttPerson(Integer successAttPerson) {
        this.successAttPerson = successAttPerson;
    }

    public Integer getFailAttPerson() {
        return failAttPerson;
    }

    public void setFailAttPerson(Integer failAttPerson) {
        this.failAttPerson = failAttPerson;
    }

    public Integer getTotalAttFile() {
        return totalAttFile;
    }

    public void setTotalAttFile(Integer totalAttFile) {
        this.totalAttFile = totalAttFile;
    }

    public Integer getSuccessAttFile() {
        return successAttFile;
    }

    public void setSuccessAttFile(Integer successAttFile) {
        this.successAttFile = successAttFile;
    }

    public Integer getFailAttFile() {
        return failAttFile;
    }

    public void setFailAttFile(Integer failAttFile) {
        this.failAttFile = failAttFile;
    }

    public Integer getSuccessCard() {
        return successCard;
    }

    public void setSuccessCard(Integer successCard) {
        this.successCard = successCard;
    }
}
