// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.stub;

import kd.bos.form.ConfirmCallBackListener;

/**
 * A confirm box a view shows and that waits for the user's answer.
 */
public class Confirm {

    private final String message;

    private final ConfirmCallBackListener listener;

    public Confirm(String message, ConfirmCallBackListener listener) {
        this.message = message;
        this.listener = listener;
    }

    public String getMessage() {
        return message;
    }

    public ConfirmCallBackListener getListener() {
        return listener;
    }
}
