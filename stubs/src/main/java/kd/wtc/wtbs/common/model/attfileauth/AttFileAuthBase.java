// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.model.attfileauth;

import java.io.Serializable;

public class AttFileAuthBase implements Serializable {

    private Long boid;

    public Long getBoid() {
        return boid;
    }

    public void setBoid(Long boid) {
        this.boid = boid;
    }
}
