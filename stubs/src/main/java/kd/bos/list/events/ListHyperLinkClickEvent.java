// Stand-in for the host platform: written from this project's call sites.
package kd.bos.list.events;

import java.util.EventObject;

public class ListHyperLinkClickEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public ListHyperLinkClickEvent(Object source) {
        super(source);
    }
}
