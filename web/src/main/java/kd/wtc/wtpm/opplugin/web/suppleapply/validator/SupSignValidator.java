/*
 * Validates supplementary sign-in registration bills on the server side. Each bill first gets
 * basic checks: a non-zero person id and at least one row in "entryentity". Then one check handler
 * runs over the check items and attendance records given to the constructor. If that check fails,
 * each failed item's message is attached to the bill whose id it carries.
 */
package kd.wtc.wtpm.opplugin.web.suppleapply.validator;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.wtc.wtpm.business.signcard.validator.SupSignCheckServiceHandler;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.constants.suppleapply.SuppleApplyConstants;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * 补签登记单校验器
 */
public class SupSignValidator extends HRCoreBaseBillValidator {
    /**
     * Supplied by the caller and passed unchanged to the check handler, so it must be filled
     * before validate runs.
     */
    private List<DynamicObject> attFileInfoList;
    /**
     * The handler reads these items, and the error pass later filters them by isCheckPass.
     */
    private List<AdCheckVo> adCheckVoList;

    public SupSignValidator(List<AdCheckVo> adCheckVoList, List<DynamicObject> attFileInfoList) {
        this.adCheckVoList = adCheckVoList;
        this.attFileInfoList = attFileInfoList;
    }

    /**
     * 服务端校验
     */
    @Override
    public void validate() {
        // Runs the parent bill checks before the specific ones.
        super.validate();
        // 获取当前实体对象
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        //补签登记单校验
        doValidateSupSignBill(dataEntities);
    }

    /**
     * 补签登记单校验
     * @param dataEntities 补签登记单
     */
    private void doValidateSupSignBill(ExtendedDataEntity[] dataEntities) {
        //补签登记基础信息非空校验
        for(ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject supSignBillDy = dataEntity.getDataEntity();
            Long personId = supSignBillDy.getLong(SuppleApplyConstants.PERSONID_ID);
            // Both a null and a zero id count as no person selected.
            if(personId == null || personId == 0) {
                addErrorMessage(dataEntity, SupSignKDString.selectPerson());
                // Skips only this bill's remaining basic checks; the handler check below still
                // runs for every bill.
                continue;
            }
            DynamicObjectCollection supSignInfoColl = supSignBillDy.getDynamicObjectCollection("entryentity");
            if(CollectionUtils.isEmpty(supSignInfoColl)) {
                addErrorMessage(dataEntity, SupSignKDString.mustOne());
                continue;
            }
        }
        
        AdCheckContext context = new AdCheckContext();
        //补卡的异常检查
        SupSignCheckServiceHandler serviceHandler = new SupSignCheckServiceHandler(context, adCheckVoList, attFileInfoList);
        // One handler call covers all items at once, not one bill at a time.
        boolean checkResult = serviceHandler.supSignCheck(-1);
        if(!checkResult) {
            // A false result only means some item failed, so the failed items are looked up per
            // bill.
            addErrorMessage(dataEntities, adCheckVoList);
        }
    }

    private void addErrorMessage(ExtendedDataEntity[] dataEntities, List<AdCheckVo> adCheckVoList) {
        // Only failed items are kept, keyed by getBillId; groupingBy throws
        // NullPointerException if any of them has a null id.
        Map<Long, List<AdCheckVo>> notPassCheckMap = adCheckVoList.stream()
                .filter(item -> !item.isCheckPass())
                .collect(Collectors.groupingBy(AdCheckVo::getBillId));
        for(ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject billDy = dataEntity.getDataEntity();
    
            // A bill is matched by its id, so it gets only the messages of its own rows.
            long billId = billDy.getLong("id");
            //通过校验,继续下一步
            List<AdCheckVo> notPassCheckList = notPassCheckMap.get(billId);
            // Bills with no failed item get no message from this pass.
            if(CollectionUtils.isEmpty(notPassCheckList)) {
                continue;
            }
    
            for(AdCheckVo adCheckVo : notPassCheckList) {
                addErrorMessage(dataEntity, adCheckVo.getErrorMsg());
            }
        }
    }

}
