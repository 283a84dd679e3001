// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.model.mobile;

import java.io.Serializable;
import java.util.List;

public class AbnormalDealModel implements Serializable {

    private String abnormalDate;
    private List<String> allTimeRange;
    private AbnormalDetail selectedAbnormal;
    private List<AbnormalDetail> otherAbnormal;

    public String getAbnormalDate() {
        return abnormalDate;
    }

    public void setAbnormalDate(String abnormalDate) {
        this.abnormalDate = abnormalDate;
    }

    public List<String> getAllTimeRange() {
        return allTimeRange;
    }

    public void setAllTimeRange(List<String> allTimeRange) {
        this.allTimeRange = allTimeRange;
    }

    public AbnormalDetail getSelectedAbnormal() {
        return selectedAbnormal;
    }

    public void setSelectedAbnormal(AbnormalDetail selectedAbnormal) {
        this.selectedAbnormal = selectedAbnormal;
    }

    public List<AbnormalDetail> getOtherAbnormal() {
        return otherAbnormal;
    }

    public void setOtherAbnormal(List<AbnormalDetail> otherAbnormal) {
        this.otherAbnormal = otherAbnormal;
    }

    public static class AbnormalDetail implements Serializable {

        private String timeRange;
        private String cardType;
        private String cardTypeName;
        private String cardTypePointName;
        private String abnormalTime;
        private String abnormalStatusName;

        public String getTimeRange() {
            return timeRange;
        }

        public void setTimeRange(String timeRange) {
            this.timeRange = timeRange;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getCardTypeName() {
            return cardTypeName;
        }

        public void setCardTypeName(String cardTypeName) {
            this.cardTypeName = cardTypeName;
        }

        public String getCardTypePointName() {
            return cardTypePointName;
        }

        public void setCardTypePointName(String cardTypePointName) {
            this.cardTypePointName = cardTypePointName;
        }

        public String getAbnormalTime() {
            return abnormalTime;
        }

        public void setAbnormalTime(String abnormalTime) {
            this.abnormalTime = abnormalTime;
        }

        public String getAbnormalStatusName() {
            return abnormalStatusName;
        }

        public void setAbnormalStatusName(String abnormalStatusName) {
            this.abnormalStatusName = abnormalStatusName;
        }
    }
}
