/*
 * Fails remaining entries that have no attendance-plan version in effect on their shift date. init
 * loads plan history for the remaining entries' file boids over the bill date range. It attaches
 * to each entry the version getDyDate picks for that entry's shift date, and stores the set of
 * those versions' ad ids on the context. check then only tests whether each entry received a
 * version.
 */
package kd.wtc.wtpm.business.signcard.validator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHisHelper;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

public class AttFilePlanCheckService extends AbstractSupSignCheckService {

    public AttFilePlanCheckService(AdCheckContext context) {
        super(context);
    }

    private boolean checkResult = true;

    @Override
    public void init() {
        if (remainAdCheckVoList != null) {
            return;
        }
        getRemainAdCheckVoList();
        // With no passing entries nothing is queried, and the context's plan id set is left as it
        // was.
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            return;
        }
        Tuple<Date, Date> billMaxDateRange = context.getBillMaxDateRange();
        Map<Long, List<DynamicObject>> attFilePlanMap = SupSignHisHelper
                .getAttFilePlanHis(attFileBoIdList, billMaxDateRange.item1, billMaxDateRange.item2);
        List<DynamicObject> attFilePlanList = new ArrayList<>(remainAdCheckVoList.size());
        remainAdCheckVoList.forEach(adCheckVo -> {
            List<DynamicObject> attPlanList = attFilePlanMap.get(adCheckVo.getAttFileId());
            if (CollectionUtils.isEmpty(attPlanList)) {
                // This return ends only the current entry's lambda, so an entry whose file has no
                // plan history keeps a null plan and fails in check.
                return;
            }
            DynamicObject attPlanDy = getDyDate(attPlanList, adCheckVo.getShiftBelongDate(), false);
            if (attPlanDy != null) {
                attFilePlanList.add(attPlanDy);
                adCheckVo.setAttPlanDy(attPlanDy);
            }
        });
        // Collected into a set, so entries sharing the same ad id add it once.
        Set<Long> planIdSet = attFilePlanList.stream()
                .map(attFilePlan -> SignCardCommonService.getObjectId(attFilePlan, "ad"))
                .collect(Collectors.toSet());
        context.setPlanIdSet(planIdSet);

    }

    @Override
    public boolean check(int checkIndex) {
        checkResult = true;
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            return true;
        }
        // A negative index checks every remaining entry; otherwise the index is a position in
        // remainAdCheckVoList.
        if (checkIndex < 0) {
            for (int index = 0; index < remainAdCheckVoList.size(); index++) {
                AdCheckVo adCheckVo = remainAdCheckVoList.get(index);
                checkAttAdPlan(adCheckVo);
            }
        } else {
            AdCheckVo adCheckVo = remainAdCheckVoList.get(checkIndex);
            if (adCheckVo != null) {
                checkAttAdPlan(adCheckVo);
            }
        }
        return checkResult;
    }

    private void checkAttAdPlan(AdCheckVo adCheckVo) {
        if (adCheckVo.getAttPlanDy() == null) {
            setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.AttFilePlanCheck, date2Str(adCheckVo.getSignDate()));
            checkResult = false;
        }

    }

}
