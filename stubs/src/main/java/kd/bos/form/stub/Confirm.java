// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.stub;

import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;

/**
 * A confirm box a view shows and that waits for the user's answer.
 */
public class Confirm {

    private final String message;

    private final MessageBoxOptions options;

    private final ConfirmCallBackListener listener;

    public Confirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        this.message = message;
        this.options = options;
        this.listener = listener;
    }

    public String getMessage() {
        return message;
    }

    public MessageBoxOptions getOptions() {
        return options;
    }

    public ConfirmCallBackListener getListener() {
        return listener;
    }
}
