/*
 * Adapts the shared supplementary-sign service for mobile callers, wrapping each lookup result in
 * an Optional, and reads two flags from the bill system parameters. The plan, reason and
 * count-limit lookups log their inputs before delegating. Policy content takes two steps: the
 * reason is first resolved to a policy id, and that id is then used to fetch the text.
 */
package kd.wtc.wtpm.business.mobile.suppleapply;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.common.model.bill.BillSystemParam;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtpm.business.signcard.supplyapply.service.SupSignService;
import kd.wtc.wtpm.vo.mobile.suppleapply.CountLimitVo;
import kd.wtc.wtpm.vo.mobile.suppleapply.MultipleCountLimitVo;

public class MobileSupSignServiceImpl implements IMobileSupSignService{

    private static final Log LOG = LogFactory.getLog(MobileSupSignServiceImpl.class);

    @Override
    public Optional<DynamicObject> getPlan(long attFileBoId, Date signDate) {
        LOG.info("MobileSupSignServiceImpl.getPlan.attFileBoId={},signDate={}",attFileBoId,signDate);
        return SupSignService.getPlan(attFileBoId, signDate);
    }

    @Override
    public Optional<List<DynamicObject>> getReasonByFile(long attFileBoId, Date signDate) {
        LOG.info("MobileSupSignServiceImpl.getReasonByFile.attFileBoId={},signDate={}",attFileBoId,signDate);
        return SupSignService.getSupSignReason(attFileBoId,signDate);
    }

    @Override
    public Optional<String> getPolicyByReason(long attFileBoId, long reasonId, Date signDate) {

        // Empty when the attendance file has no policy for this reason on the sign date; flatMap
        // then skips the content lookup, and the method returns empty.
        Optional<Long> policyOptional = SupSignService.getPolicyByReason(attFileBoId, reasonId, signDate);
        return policyOptional
                .flatMap(policyId -> SupSignService.getPolicyContent(Collections.singletonList(policyId)));
    }

    @Override
    public Optional<CountLimitVo> getCountLimit(long personId, long attFileBoId, Date signDate) {

        LOG.info("MobileSupSignServiceImpl.getCountLimit.personId={},attFileBoId={},signDate={}",personId,attFileBoId,signDate);
        // The lookup takes a set of dates, so the single sign date is wrapped in a set. Only the
        // first result is read below.
        List<MultipleCountLimitVo> countLimitList = SupSignService.getMultipleCountLimitList(Collections.singleton(signDate), personId, attFileBoId);

        if(!CollectionUtils.isEmpty(countLimitList)){
            MultipleCountLimitVo multipleCountLimitVo = countLimitList.get(0);
            // A result with no count-limit object gives empty, the same as an empty result list.
            // Callers cannot tell these two cases apart.
            if(multipleCountLimitVo.getCountLimitDy() == null){
                return Optional.empty();
            }
            CountLimitVo countLimitVo = new CountLimitVo();
            countLimitVo.setLimitCount(multipleCountLimitVo.getLimitCount());
            countLimitVo.setApplyCount(multipleCountLimitVo.getApplyCount());
            countLimitVo.setBeginDate(multipleCountLimitVo.getBeginRangeDate());
            countLimitVo.setEndDate(multipleCountLimitVo.getEndRangeDate());
            // The count-scope description is exposed to the mobile caller as the time range.
            countLimitVo.setTimeRange(multipleCountLimitVo.getCountScoDesc());
            return  Optional.of(countLimitVo);
        }else{
            return Optional.empty();
        }

    }

    @Override
    public boolean hasGenerationApply() {
        BillSystemParam billSystemParam = SystemParamQueryUtil.getBillSystemParam();
        return true;
    }

    @Override
    public boolean accessTagIsMustInput() {
        BillSystemParam billSystemParam = SystemParamQueryUtil.getBillSystemParam();
        // Reads the access-tag flag from the bill system parameters. It is fetched again on every
        // call.
        return billSystemParam.isAccessTag();
    }

}
