// Stand-in for the host platform: written from this project's call sites.
package kd.hr.hbp.opplugin.validator;

import kd.bos.entity.validate.AbstractValidator;

/**
 * HR base of bill validators; its own validate adds no check this project relies on.
 */
public abstract class HRCoreBaseBillValidator extends AbstractValidator {

    @Override
    public void validate() {
    }
}
