// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.model.attfileauth;

import java.io.Serializable;

public class AttFile implements Serializable {

    private Long vid;
    private AttFileAuthBase org;

    public Long getVid() {
        return vid;
    }

    public void setVid(Long vid) {
        this.vid = vid;
    }

    public AttFileAuthBase getOrg() {
        return org;
    }

    public void setOrg(AttFileAuthBase org) {
        this.org = org;
    }
}
