/*
 * Requires an access tag on every entry row of each bill being checked, but only when the bill
 * system parameter turns that control on. The validator first picks the entry collection from the
 * first entity's type. doValidate then reads the parameter and walks every row of every bill. It
 * adds one formatted error for each row whose accesstag is empty.
 */
package kd.wtc.wtpm.opplugin.web.suppleapply.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.wtc.wtbs.common.model.bill.BillSystemParam;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;

/**
 * <p>
 * 补签申请必录校验插件
 * </p>
 *
 */
public class ApplyMustInputCheckOp extends HRCoreBaseBillOp {

    /**
     * Used as a format string whose placeholder receives the row number.
     */
    private static final String ERROR_MSG = SupSignKDString.mustInputAccessTag();

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new AbstractValidator() {

            @Override
            public void validate() {
                // The array must hold at least one entity, since element zero decides the entry
                // key.
                ExtendedDataEntity[] dataEntities = this.getDataEntities();
                // The first entity's type decides the entry key for all of them. wtpm_supsignpc
                // keeps its rows in entryentity, the others in entryentitysupinfo.
                String entityName = dataEntities[0].getDataEntity().getDataEntityType().getName();
                String entryKey = "entryentitysupinfo";
                if (entityName.equals("wtpm_supsignpc")) {
                    entryKey = "entryentity";
                }
                doValidate(entryKey);
            }
            
            private void doValidate(final String entryKey) {
                // Read once per validation run, so one switch value applies to every bill in the
                // batch.
                BillSystemParam billSystemParam = SystemParamQueryUtil.getBillSystemParam();
                boolean mustInputAccessTag = billSystemParam.isAccessTag();
                // 未开启必录控制
                if (!mustInputAccessTag) {
                    return;
                }
                for (ExtendedDataEntity dataEntity : dataEntities) {
                    DynamicObjectCollection entryColl = dataEntity.getDataEntity().getDynamicObjectCollection(entryKey);
                    // Rows are checked in collection order, so an error's row number matches the
                    // row's position, e.g. index 2 is reported as row 3.
                    for (int index = 0; index < entryColl.size(); index++) {
                        DynamicObject dy = entryColl.get(index);
                        String accessTag = dy.getString("accesstag");
                        if (HRStringUtils.isEmpty(accessTag)) {
                            // Row numbers in the message are one-based, so the first row is
                            // reported as 1. Each empty row adds its own message.
                            this.addErrorMessage(dataEntity, String.format(ERROR_MSG, index + 1));
                        }
                    }
                }
            }
        });
    }

}
