// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.model.attfileauth;

import java.io.Serializable;

public class AttFileAuth implements Serializable {

    private AttFileAuthBase attPerson;
    private AttFile attFile;
    private AttFileAuthBase assign;

    public AttFileAuthBase getAttPerson() {
        return attPerson;
    }

    public void setAttPerson(AttFileAuthBase attPerson) {
        this.attPerson = attPerson;
    }

    public AttFile getAttFile() {
        return attFile;
    }

    public void setAttFile(AttFile attFile) {
        this.attFile = attFile;
    }

    public AttFileAuthBase getAssign() {
        return assign;
    }

    public void setAssign(AttFileAuthBase assign) {
        this.assign = assign;
    }
}
