// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.events;

import kd.bos.form.stub.CancelableEvent;

/**
 * The source is the operation about to run (a FormOperate).
 */
public class BeforeDoOperationEventArgs extends CancelableEvent {

    private static final long serialVersionUID = 1L;

    public BeforeDoOperationEventArgs(Object source) {
        super(source);
    }
}
