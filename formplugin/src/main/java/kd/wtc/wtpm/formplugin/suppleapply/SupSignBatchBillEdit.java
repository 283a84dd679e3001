/*
 * Runs the batch supplementary-sign bill form with its parent's behaviour unchanged, since it only
 * delegates.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import kd.bos.form.events.BeforeDoOperationEventArgs;

/**
 * 补签批量申请单
 *
 */
public class SupSignBatchBillEdit extends SignCardBatchBillEdit {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
    }
}
