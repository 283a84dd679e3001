// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * The source is the operation about to run (a FormOperate).
 */
public class BeforeDoOperationEventArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    private boolean cancel;

    public BeforeDoOperationEventArgs(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
