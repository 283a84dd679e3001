/*
 * Tallies the outcome of a bill task by attendance file and by card: totals, full successes,
 * partial successes, partial failures and full failures. Every counter starts at 0, and each
 * setter replaces the value. There is no increment method, so adding one is done as setX(getX() +
 * 1).
 */
package kd.wtc.wtpm.vo.suppleapply;

public class BillTaskResultVo {

    /**
     * A boxed Integer starting at 0: reading it before any set gives 0, but a setter can still
     * store null.
     */
    private Integer totalAttFile = 0;

    private Integer totalCard = 0;

    private Integer successAttFile = 0;

    private Integer successCard = 0;

    /**
     * Nothing here checks that the file or card counts add up to totalAttFile or totalCard.
     */
    private Integer partSuccessAttFile = 0;

    private Integer partSuccessCard = 0;

    private Integer partFailCard = 0;

    private Integer allFailAttFile = 0;

    private Integer allFailCard = 0;

    public Integer getTotalAttFile() {
        return totalAttFile;
    }

    public void setTotalAttFile(Integer totalAttFile) {
        this.totalAttFile = totalAttFile;
    }

    public Integer getTotalCard() {
        return totalCard;
    }

    public void setTotalCard(Integer totalCard) {
        this.totalCard = totalCard;
    }

    public Integer getSuccessAttFile() {
        return successAttFile;
    }

    public void setSuccessAttFile(Integer successAttFile) {
        this.successAttFile = successAttFile;
    }

    /**
     * For example, with successCard at 4, setSuccessCard(getSuccessCard() + 1) leaves it at 5.
     */
    public Integer getSuccessCard() {
        return successCard;
    }

    public void setSuccessCard(Integer successCard) {
        this.successCard = successCard;
    }

    public Integer getPartSuccessAttFile() {
        return partSuccessAttFile;
    }

    public void setPartSuccessAttFile(Integer partSuccessAttFile) {
        this.partSuccessAttFile = partSuccessAttFile;
    }

    public Integer getPartSuccessCard() {
        return partSuccessCard;
    }

    public void setPartSuccessCard(Integer partSuccessCard) {
        this.partSuccessCard = partSuccessCard;
    }

    public Integer getPartFailCard() {
        return partFailCard;
    }

    public void setPartFailCard(Integer partFailCard) {
        this.partFailCard = partFailCard;
    }

    public Integer getAllFailAttFile() {
        return allFailAttFile;
    }

    public void setAllFailAttFile(Integer allFailAttFile) {
        this.allFailAttFile = allFailAttFile;
    }

    public Integer getAllFailCard() {
        return allFailCard;
    }

    public void setAllFailCard(Integer allFailCard) {
        this.allFailCard = allFailCard;
    }
}
