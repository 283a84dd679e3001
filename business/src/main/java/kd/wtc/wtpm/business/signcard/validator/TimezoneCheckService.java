/*
 * Checks that the timezone on each remaining VO matches the timezone its attendance file had on
 * the VO's shift belong date. init loads, once per instance, the timezone history of the remaining
 * VOs' attendance files over the handler's min–max shift date range. check then compares each VO's
 * timezone id with the history record getDyDate selects, and marks a missing history, a missing
 * record or a different id with the same error.
 */
package kd.wtc.wtpm.business.signcard.validator;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHisHelper;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * <p> 时区检测
 *
 */
public class TimezoneCheckService extends AbstractSupSignCheckService {

    public TimezoneCheckService(AdCheckContext context) {
        super(context);
    }

    /**
     * Starts true and is only ever set to false in this class.
     */
    private boolean checkResult = true;

    /**
     * 考勤档案时区历史
     * key为考勤档案Id
     */
    private Map<Long, List<DynamicObject>> attFileTimeZoneMap;

    @Override
    public void init() {
        // Repeat init calls return here once the remaining list exists.
        if (remainAdCheckVoList != null) {
            return;
        }
        //获取检测范围内的集合数据
        getRemainAdCheckVoList();
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            return;
        }
        List<Long> remainAttFileIdList = remainAdCheckVoList.stream().map(AdCheckVo::getAttFileId).collect(Collectors.toList());
        Tuple<Date, Date> billMaxDateRange = context.getBillMaxDateRange();
        // One query covers all attendance files over the whole bill date range, so check needs no
        // further lookups.
        attFileTimeZoneMap = SupSignHisHelper.getTimeZoneHis(remainAttFileIdList, billMaxDateRange.item1, billMaxDateRange.item2);
    }

    @Override
    public boolean check(int checkIndex) {
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            return true;
        }
        // Every remaining VO is checked; checkIndex is not used.
        for (AdCheckVo adCheckVo : remainAdCheckVoList) {
            DynamicObject applyTimezone = adCheckVo.getTimezone();
            long applyTimeZoneId = applyTimezone.getLong("id");
            List<DynamicObject> attFileTimezoneList = attFileTimeZoneMap.get(adCheckVo.getAttFileId());
            boolean checkPass = true;
            //时区信息为空
            if (CollectionUtils.isEmpty(attFileTimezoneList)) {
                checkPass = false;
            } else {
                //获取当前人员的时区
                DynamicObject timezoneDy = getDyDate(attFileTimezoneList, adCheckVo.getShiftBelongDate(), true);
                if (timezoneDy == null) {
                    checkPass = false;
                } else if (timezoneDy.getLong("id") != applyTimeZoneId) {
                    checkPass = false;
                }
            }
            if (!checkPass) {
                checkResult = false;
                setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.NotHaveTimezone);
            }
        }
        return checkResult;
    }
}
