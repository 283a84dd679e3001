/*
 * Entry point for supplementary-sign (补卡) requests, passing most work to mobile, task and helper
 * services in the business layer. getSupsign is the only method with its own logic. It queries
 * wtpm_supsignlist bills with billstatus C in a range widened by one day on each side. It then
 * shifts each sign date by its point tag and keeps only the bills whose shifted date falls inside
 * the requested range.
 */
package kd.wtc.wtpm.mservice;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.model.EffectiveEntityVo;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.util.WTCPermUtils;
import kd.wtc.wtpm.business.mobile.suppleapply.IMobileSupSignService;
import kd.wtc.wtpm.business.mobile.suppleapply.MobileSupSignServiceImpl;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;
import kd.wtc.wtpm.business.signcard.signcardapply.helper.SignCardApplyHelper;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.business.signcard.task.BillApplyTaskDistributeService;
import kd.wtc.wtpm.business.signcard.task.IBillApplyTaskDistributeService;
import kd.wtc.wtpm.mservice.api.ISupSignService;

/**
 * description: 补卡相关的接口对应的服务入口
 *
 */
public class SupSignServiceImpl implements ISupSignService {
    /**
     * A single static instance serves every call on every instance of this class.
     */
    private  static final IMobileSupSignService service = new MobileSupSignServiceImpl();

    @Override
    public String getPolicyByReason(long attFileBoId, long reasonId, Date signDate) {
        Optional<String> policyByReason = service.getPolicyByReason(attFileBoId, reasonId, signDate);
        // An empty Optional becomes an empty string, so callers never receive null.
        if (policyByReason.isPresent()) {
            return policyByReason.get();
        }
        return "";
    }

    @Override
    public List<EffectiveEntityVo> getSupsign(Long attFileBoId, Date startDate, Date endDate) {
        // The range is widened by one day each side because a tagged sign date can move one day
        // when shifted below; without this, records just outside the range that shift into it
        // would never be loaded.
        Date sDate =  HRDateTimeUtils.addDay(startDate,-1L);
        Date eDate = HRDateTimeUtils.addDay(endDate,1L);
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_supsignlist");
        QFilter idQFilter = new QFilter("attfile.id", "=", attFileBoId);
        QFilter auditstatusFilter = new QFilter("billstatus", "=", "C");
        QFilter minDateQFilter = new QFilter("supsigninfo.signdate", ">=", sDate);
        QFilter maxDateQFilter = new QFilter("supsigninfo.signdate", "<=", eDate);
        //增加权限过滤
        HasPermOrgResult allPermOrgs = WTCPermUtils.getAllPermOrgs("wtam", "wtpm_supsignlist");
        QFilter orgFilter = null;
        if (!allPermOrgs.hasAllOrgPerm() && allPermOrgs.getHasPermOrgs() != null) {
            orgFilter = new QFilter("org","in",allPermOrgs.getHasPermOrgs());
        }
        // Results come back sorted by sign date, and the loop below keeps that order.
        DynamicObject[] supsignDys = helper.query("billno,supsigninfo.signdate,supsigninfo.pointtag,billid",
                new QFilter []{idQFilter,auditstatusFilter,minDateQFilter,maxDateQFilter,orgFilter} , "supsigninfo.signdate");
        //装配成新对象
        ArrayList<EffectiveEntityVo> effectiveEntityVos = new ArrayList<>(supsignDys.length);
       for (DynamicObject supsignDy : supsignDys) {
          String  pointtag = supsignDy.getString("supsigninfo.pointtag");
          Date date =  supsignDy.getDate("supsigninfo.signdate");
          // Rows without a point tag or sign date are skipped rather than guessed.
          if (HRStringUtils.isEmpty(pointtag) || date == null)
              continue;
            Integer day = 0;
            // Tag D keeps the date, E moves it back one day, and any other tag moves it forward
            // one day. For example, a bill signed the day after endDate with tag E shifts to
            // endDate and is kept, while the same bill tagged D stays outside and is dropped.
            if("D".equals(pointtag)){
                day = 0;
            }else if ("E".equals(pointtag)){
                day = -1;
            }else {
                day = 1;
            }
            Date supSignDate = HRDateTimeUtils.addDay(date,day);
           // The check compares millisecond times, so the time of day on startDate and endDate
           // affects the result.
           if(supSignDate.getTime() >= startDate.getTime() && supSignDate.getTime() <= endDate.getTime() ) {
             EffectiveEntityVo effectiveEntityVo = new EffectiveEntityVo();
               effectiveEntityVo.setId(supsignDy.getLong("billid"));
               effectiveEntityVo.setBillno(supsignDy.getString("billno"));
               // Start and end both get the stored sign date, not the shifted one used for the
               // range check.
               effectiveEntityVo.setStartDate(date);
               effectiveEntityVo.setEndDate(date);
               effectiveEntityVos.add(effectiveEntityVo);
            }
       }
        return effectiveEntityVos;
    }


    @Override
    public void taskProcess(WTCTaskDispatchRequest request) {
        // Hands the request to the distribute service's shared instance.
        IBillApplyTaskDistributeService applyTaskService = BillApplyTaskDistributeService.getInstance();
        applyTaskService.applyTaskProcess(request);
    }


    @Override

    public void savePunchCard(long billId, String entityId) {
        List<DynamicObject> listDataList;
        // Only the id wtpm_supsignlist reads supplementary-sign lists; any other entityId,
        // including null, falls through to the sign-card application lookup.
        if("wtpm_supsignlist".equals(entityId)){
            listDataList = SupSignHelper.querySupSignListByBillIds(Lists.newArrayList(billId));
        }else{
            listDataList = SignCardApplyHelper.querySignCardListByBillId(Lists.newArrayList(billId));
        }

        SignCardBatchService.genPunchCardByListDataList(listDataList);
    }
}
