/*
 * Compares the shift filled in on each entry with the duty shift the attendance file actually has
 * on the entry's shift belong date. init fetches duty shifts for all attendance files over the
 * bill's date range in one call and stores the shift found for each entry. check then fails
 * entries with no duty shift, and entries whose applied shift has a different id, each with its
 * own message. The whole check is skipped when the first entry has no applied shift.
 */
package kd.wtc.wtpm.business.signcard.validator;

import java.util.Date;
import java.util.Objects;
import java.util.Optional;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.business.web.evaluation.EvaluationServiceHelper;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * 班次校验
 */

public class ShiftCheckService extends AbstractSupSignCheckService {

    private static final Log LOG = LogFactory.getLog(ShiftCheckService.class);

    public ShiftCheckService(AdCheckContext context) {
        super(context);
    }

    private boolean checkResult = true;

    @Override
    public void init() {
        LOG.info("ShiftCheckService.init");
        if (remainAdCheckVoList != null) {
            return;
        }
        getRemainAdCheckVoList();
        // This is the same gate as in check, so nothing is fetched when the list is empty or the
        // first entry has no applied shift.
        if (!canNext()) {
            return;
        }
        Tuple<Date, Date> billMaxDateRange = context.getBillMaxDateRange();
        Date rangeBeginDate = billMaxDateRange.item1;
        Date rangeEndDate = billMaxDateRange.item2;
        DutyShiftResponse dutyShiftResponse = EvaluationServiceHelper.getDutyShiftsByAttFileBoId(attFileBoIdList,
                rangeBeginDate, rangeEndDate);
        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            Optional<Shift> optionalShift = dutyShiftResponse.getShiftByAttFileBoId(adCheckVo.getAttFileId(), adCheckVo.getShiftBelongDate());
            // Entries with no duty shift for their date keep none and fail in checkShift.
            if (optionalShift.isPresent()) {
                adCheckVo.setShift(optionalShift.get());
            }
        }
        LOG.info("ShiftCheckService.init.end");
    }

    @Override
    public boolean check(int checkIndex) {
        // Each call reports on the entries it checks, not on those of an earlier call.
        checkResult = true;
        //如果补卡单填写的班次为空，则不进行后续的班次校验了
        if (!canNext()) {
            return true;
        }
        LOG.info("ShiftCheckService.check");
        // A negative index checks every remaining entry; otherwise only the entry at that index is
        // checked.
        if (checkIndex < 0) {
            for (AdCheckVo adCheckVo : remainAdCheckVoList) {
                checkShift(adCheckVo);
            }
        } else {
            AdCheckVo adCheckVo = remainAdCheckVoList.get(checkIndex);
            checkShift(adCheckVo);
        }
        LOG.info("ShiftCheckService.check.end{}", checkResult);
        return checkResult;
    }

    private void checkShift(AdCheckVo adCheckVo) {
        Shift shift = adCheckVo.getShift();
        if (shift == null) {
            setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.ShiftCheckNoShift, date2Str(adCheckVo.getSignDate()));
            checkResult = false;
        } else {
            DynamicObject shiftDy = adCheckVo.getApplyShift();
            // With no applied shift the id becomes 0, but the next test also requires an applied
            // shift, so such an entry passes whenever a duty shift exists.
            long applyShiftId = Objects.isNull(shiftDy) ? 0 : shiftDy.getLong("id");
            if (Objects.nonNull(shiftDy) && applyShiftId != shift.getId()) {
                String applyShiftName = shiftDy.getString("name");
                String shiftName = shift.getName();
                String signDate = date2Str(adCheckVo.getSignDate());
                // The message takes the sign date, then the duty shift name, then the applied
                // shift name, in that order.
                setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.ShiftCheckNotMatch, signDate, shiftName, applyShiftName);
                checkResult = false;
            }
        }
    }

    private boolean canNext() {
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            return false;
        }
        // Only the first entry's applied shift decides whether the check runs for the whole list.
        if (remainAdCheckVoList.get(0).getApplyShift() == null) {
            return false;
        }
        return true;
    }
}
