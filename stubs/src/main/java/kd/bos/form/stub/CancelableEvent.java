// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.stub;

import java.util.EventObject;

/**
 * An event a plug-in may cancel: the host checks isCancel once the plug-ins have handled it.
 */
public class CancelableEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private boolean cancel;

    public CancelableEvent(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
