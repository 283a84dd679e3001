// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.model.sign;

import java.time.LocalDateTime;

public class CheckCardEntry extends PunchBase {

    private long pointDesc;
    private LocalDateTime checkPoint;
    private LocalDateTime checkPointUtc;
    private Long source;

    public long getPointDesc() {
        return pointDesc;
    }

    public void setPointDesc(long pointDesc) {
        this.pointDesc = pointDesc;
    }

    public LocalDateTime getCheckPoint() {
        return checkPoint;
    }

    public void setCheckPoint(LocalDateTime checkPoint) {
        this.checkPoint = checkPoint;
    }

    public LocalDateTime getCheckPointUtc() {
        return checkPointUtc;
    }

    public void setCheckPointUtc(LocalDateTime checkPointUtc) {
        this.checkPointUtc = checkPointUtc;
    }

    public Long getSource() {
        return source;
    }

    public void setSource(Long source) {
        this.source = source;
    }
}
