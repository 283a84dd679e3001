/*
 * Lists the validation checks for supplementary sign-in requests. Each check carries a
 * multi-language description bridge and up to three message suppliers: one for a single request,
 * one for a batch, and one for card applications. The suppliers are method references, so no
 * message text is produced until a caller invokes get(). Where a context has no message the
 * supplier is null, so callers must test the getter result before using it. getDesc turns the
 * bridge into display text.
 */
package kd.wtc.wtpm.enums;

import java.util.function.Supplier;

import kd.wtc.wtbs.common.MultiLangEnumBridge;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;

public enum SupSignCheckErrorMsgEnum {
    AttFileBoCheck(new MultiLangEnumBridge("跨档案bo校验", "SupSignCheckErrorMsgEnum_0"
            , "wtc-wtpm-common"), SupSignKDString::notInEffDate, SupSignKDString::outEffBatch, SupSignKDString::outEffApply),
    AttFilePermCheck(new MultiLangEnumBridge("档案权限校验", "SupSignCheckErrorMsgEnum_1"
            , "wtc-wtpm-common"), SupSignKDString::outPerm, SupSignKDString::outPermBatch, SupSignKDString::outPermBatchApply),
    FrozenDateCheck(new MultiLangEnumBridge("冻结日期校验", "SupSignCheckErrorMsgEnum_2"
            , "wtc-wtpm-common"), SupSignKDString::frozenDate, SupSignKDString::frozenDateBatch, SupSignKDString::frozenDateApply),
    ShiftCheckNoShift(new MultiLangEnumBridge("班次校验是否排班", "SupSignCheckErrorMsgEnum_3"
            , "wtc-wtpm-common"), SupSignKDString::noShift, SupSignKDString::noShiftBatch, SupSignKDString::noShiftApply),
    /**
     * Has no single-request message, so getSingleSupSign returns null for this check.
     */
    ShiftCheckNotMatch(new MultiLangEnumBridge("班次校验是否匹配", "SupSignCheckErrorMsgEnum_4"
            , "wtc-wtpm-common"), null, SupSignKDString::shiftNotMatch, SupSignKDString::shiftNotApply),
    SuppleTimeCoverCheck(new MultiLangEnumBridge("补签日期重叠校验", "SupSignCheckErrorMsgEnum_5"
            , "wtc-wtpm-common"), SupSignKDString::overlapTime, SupSignKDString::overlapTimeBatch, SupSignKDString::overlapTimeApply),
    SuppleTimeCoverCheckWith(new MultiLangEnumBridge("补签日期和在途的申请单重叠校验", "SupSignCheckErrorMsgEnum_6"
            , "wtc-wtpm-common"), SupSignKDString::overlapTimeWith, SupSignKDString::overlapTimeWithBatch, SupSignKDString::overlapTimeWithApply),
    /**
     * From here through MachReasonCheck the card-application supplier is null, which leaves ten
     * checks with no message in that context.
     */
    AttFilePlanCheck(new MultiLangEnumBridge("考勤档案配置补签方案校验", "SupSignCheckErrorMsgEnum_7"
            , "wtc-wtpm-common"), SupSignKDString::noPlan, SupSignKDString::noPlanBatch, null),
    CountSetCheck(new MultiLangEnumBridge("补签次数限制校验", "SupSignCheckErrorMsgEnum_8"
            , "wtc-wtpm-common"), SupSignKDString::checkCountFail, SupSignKDString::checkCountFailBatch, null),
    CountReasonSetCheck(new MultiLangEnumBridge("补签原因限制次数校验", "SupSignCheckErrorMsgEnum_9"
            , "wtc-wtpm-common"), SupSignKDString::checkReasonCountFail, SupSignKDString::checkBatchReasonCountFail, null),
    /**
     * Uses the same suppliers as AttFilePlanCheck, so both checks report identical text.
     */
    PlanCheck(new MultiLangEnumBridge("补签方案校验", "SupSignCheckErrorMsgEnum_10"
            , "wtc-wtpm-common"), SupSignKDString::noPlan, SupSignKDString::noPlanBatch, null),
    RuleCheck(new MultiLangEnumBridge("补签规则校验", "SupSignCheckErrorMsgEnum_11"
            , "wtc-wtpm-common"), SupSignKDString::noAdRule, SupSignKDString::noAdRuleBatch, null),
    ShiftCardLimitCheckNoCard(new MultiLangEnumBridge("班次卡点限制有效卡校验", "SupSignCheckErrorMsgEnum_12"
            , "wtc-wtpm-common"), SupSignKDString::noCardNotAllowSup, SupSignKDString::noCardNotAllowSup, null),
    ShiftCardLimitCheckLate(new MultiLangEnumBridge("班次卡点限制上班卡迟到时间校验", "SupSignCheckErrorMsgEnum_13"
            , "wtc-wtpm-common"), SupSignKDString::lateNotAllowSup, SupSignKDString::lateNotAllowSupBatch, null),
    ShiftCardLimitCheckEarly(new MultiLangEnumBridge("班次卡点限制下班早退时间校验", "SupSignCheckErrorMsgEnum_14"
            , "wtc-wtpm-common"), SupSignKDString::earlyNotAllowSup, SupSignKDString::lateNotAllowSupBatch, null),
    TimeSetCheck(new MultiLangEnumBridge("补签时间限制校验", "SupSignCheckErrorMsgEnum_15"
            , "wtc-wtpm-common"), SupSignKDString::notInTimeRange, SupSignKDString::notInTimeRangeBatch, null),
    MachReasonCheck(new MultiLangEnumBridge("补签原因匹配校验", "SupSignCheckErrorMsgEnum_16"
            , "wtc-wtpm-common"), SupSignKDString::noHaveReason, SupSignKDString::noHaveReason, null),
    /**
     * The same stopAttend supplier serves both single requests and card applications.
     */
    AttFileStatusCheck(new MultiLangEnumBridge("考勤状态校验", "SupSignCheckErrorMsgEnum_17"
            , "wtc-wtpm-common"), SupSignKDString::stopAttend, SupSignKDString::stopAttendBatch, SupSignKDString::stopAttend),
    /**
     * Like ShiftCheckNotMatch, only the batch and card-application messages exist here; the
     * single-request supplier is null.
     */
    NotHaveTimezone(new MultiLangEnumBridge("时区校验", "SupSignCheckErrorMsgEnum_18"
            , "wtc-wtpm-common"), null, SupSignKDString::notHaveTimezone, SupSignKDString::notHaveTimezoneApply);

    /**
     * Starts as null but is replaced in the constructor, and every constant passes a new bridge,
     * so it is never null after construction.
     */
    private MultiLangEnumBridge bridge = null;
    private Supplier<String> singleSupSign;

    private Supplier<String> batchSupSign;

    private Supplier<String> signCardApply;

    public MultiLangEnumBridge getBridge() {
        return bridge;
    }

    /**
     * Stores the four arguments unchanged; a null supplier is accepted and means there is no
     * message for that context.
     */
    SupSignCheckErrorMsgEnum(final MultiLangEnumBridge bridge, Supplier<String> singleSupSign, Supplier<String> batchSupSign, Supplier<String> signCardApply) {
        this.bridge = bridge;
        this.singleSupSign = singleSupSign;
        this.batchSupSign = batchSupSign;
        this.signCardApply = signCardApply;
    }

    /**
     * May return null, which happens for ShiftCheckNotMatch and NotHaveTimezone.
     */
    public Supplier<String> getSingleSupSign() {
        return singleSupSign;
    }

    public Supplier<String> getBatchSupSign() {
        return batchSupSign;
    }

    /**
     * Returns null for the ten checks from AttFilePlanCheck to MachReasonCheck.
     */
    public Supplier<String> getSignCardApply() {
        return signCardApply;
    }

    /**
     * Asks the bridge for its text on each call rather than caching it, so the result follows
     * whatever loadKDString resolves at that moment.
     */
    public String getDesc() {
        return bridge.loadKDString();
    }
}
