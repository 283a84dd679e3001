/*
 * Flags supplementary sign-card entries whose shift belong date falls inside the attendance file's
 * frozen period. init loads the remaining entries once and reads the freeze switch for the bill
 * type of the first entry. Only when that switch is on does it query frozen info keyed by
 * attendance file id. check then compares each entry's date with its file's frozen start and end
 * dates and records an error message for each hit.
 */
package kd.wtc.wtpm.business.signcard.validator;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.common.enums.bill.BillTypeEnum;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.WTTESystemParamQueryUtil;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * 封存日期校验
 */

public class FrozenDateCheckService extends AbstractSupSignCheckService {
    /**
     * Stays null when there are no entries or the freeze switch is off, and check treats that as
     * nothing to check.
     */
    private Map<Long, DynamicObject> wtteInfoMap;

    public FrozenDateCheckService(AdCheckContext context) {
        super(context);
    }

    private boolean checkResult = true;

    @Override
    public void init() {
        if (remainAdCheckVoList != null) {
            return;
        }
        getRemainAdCheckVoList();
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            return;
        }
        // The bill type of the first entry decides the switch for the whole list.
        int billType = remainAdCheckVoList.get(0).getBillType();
        // 补签卡单据使用补签卡的封存参数，其余走单据类型的封存参数
        if (billType == 2) {
            boolean frozenAddSignCard = SystemParamQueryUtil.isFrozenAddSignCard();
            if (!frozenAddSignCard) {
                return;
            }
        } else {
            boolean inFrozen = WTTESystemParamQueryUtil.getBillTypeSystemParam(BillTypeEnum.SUPPLEMENTBILL.getFrozenBillTypeId());
            if (!inFrozen) {
                return;
            }
        }
        wtteInfoMap = SupSignHelper.queryWtteInfo(attFileBoIdList);
    }

    @Override
    public boolean check(int checkIndex) {
        // Reset on each call so the result covers only the entries checked in this call.
        checkResult = true;
        if (CollectionUtils.isEmpty(wtteInfoMap)) {
            return true;
        }
        // A negative index checks every remaining entry; any other value checks only the entry at
        // that position and must lie within the list.
        if (checkIndex < 0) {
            for (AdCheckVo adCheckVo : remainAdCheckVoList) {
                DynamicObject wtteInfoDy = wtteInfoMap.get(adCheckVo.getAttFileId());
                if (wtteInfoDy == null) {
                    continue;
                }
                checkFrozenDate(adCheckVo, wtteInfoDy);
            }
        } else {
            AdCheckVo adCheckVo = remainAdCheckVoList.get(checkIndex);
            DynamicObject wtteInfoDy = wtteInfoMap.get(adCheckVo.getAttFileId());
            if (wtteInfoDy != null) {
                checkFrozenDate(adCheckVo, wtteInfoDy);
            }
        }
        return checkResult;
    }

    private void checkFrozenDate(AdCheckVo adCheckVo, DynamicObject wtteInfoDy) {
        Date frozenStartDate = wtteInfoDy.getDate("frozenstartdate");
        Date frozenEndDate = wtteInfoDy.getDate("frozenenddate");
        // Without both a start and an end date the file has no frozen period, so the entry passes.
        if (frozenStartDate == null || frozenEndDate == null) {
            return;
        }

        Date shiftBelongDate = adCheckVo.getShiftBelongDate();
        // Both bounds are inclusive: with a frozen period from the 1st to the 10th, a belong date
        // of the 10th compares equal to the end, is not greater, and so gets the error.
        if (shiftBelongDate.compareTo(frozenStartDate) < 0 || shiftBelongDate.compareTo(frozenEndDate) > 0) {
            return;
        }

        setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.FrozenDateCheck, date2Str(frozenStartDate), date2Str(frozenEndDate));
        checkResult = false;
    }
}
