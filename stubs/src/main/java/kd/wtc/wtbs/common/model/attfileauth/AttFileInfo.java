// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.model.attfileauth;

import java.io.Serializable;

public class AttFileInfo implements Serializable {

    private AttFile attFile;

    public AttFile getAttFile() {
        return attFile;
    }

    public void setAttFile(AttFile attFile) {
        this.attFile = attFile;
    }
}
