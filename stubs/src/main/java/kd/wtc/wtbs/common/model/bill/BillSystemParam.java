// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.model.bill;

import java.io.Serializable;

public class BillSystemParam implements Serializable {

    private boolean accessTag;
    private String systemdes;

    public boolean isAccessTag() {
        return accessTag;
    }

    public void setAccessTag(boolean accessTag) {
        this.accessTag = accessTag;
    }

    public String getSystemdes() {
        return systemdes;
    }

    public void setSystemdes(String systemdes) {
        this.systemdes = systemdes;
    }
}
