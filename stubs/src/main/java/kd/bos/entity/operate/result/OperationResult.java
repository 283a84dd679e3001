// Stand-in for the host platform: written from this project's call sites.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of an operation: whether it succeeded, the keys of the bills it handled, and the
 * error messages of those it refused. A new result has no errors and counts as a success.
 */
public class OperationResult {

    private boolean success = true;

    private boolean showMessage = true;

    private final List<Object> successPkIds = new ArrayList<>();

    private final List<String> errorMessages = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    /**
     * Adds the other result's bills and errors to this one; the merged result succeeds only when
     * both did.
     */
    public void mergeOperateResult(OperationResult other) {
        success = success && other.success;
        successPkIds.addAll(other.successPkIds);
        errorMessages.addAll(other.errorMessages);
    }

    @Override
    public String toString() {
        return "OperationResult{success=" + success + ", successPkIds=" + successPkIds + ", errorMessages="
            + errorMessages + "}";
    }
}
