/*
 * Gathers the sign cards that apply to one attendance file. The three-argument getEffectiveCard
 * loads wtpm_multicard, wtpm_oncecard and wtpm_checkcard records whose shiftdate lies in a date
 * range, narrowing each query by the caller's org permissions. It flattens the records into one
 * EffectiveCardVo list, tagging them type 1, 2 or 3, and sorts that list. The private loaders and
 * assemblers keep no state of their own; they only append to the list that getEffectiveCard
 * creates, so before sorting the list holds multi cards, then single cards, then check cards.
 * getSignCardDetail and the four-argument getEffectiveCard just hand off to business-layer
 * services.
 */
package kd.wtc.wtpm.mservice;

import com.alibaba.fastjson.JSON;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.util.WTCPermUtils;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.sign.EffectiveCardVo;
import kd.wtc.wtbs.common.model.sign.MultiCardEntry;
import kd.wtc.wtbs.common.model.sign.SignCard;
import kd.wtc.wtbs.common.model.sign.TakeCardRule;
import kd.wtc.wtpm.business.cardmatch.CardMatchServiceImpl;
import kd.wtc.wtpm.business.cardmatch.SignCardService;
import kd.wtc.wtpm.constants.sign.CardMatchConstants;
import kd.wtc.wtpm.mservice.api.ISignCardService;

/**
 * description: 签卡相关服务入口
 *
 */
public class SignCardServiceImpl implements ISignCardService, CardMatchConstants {
    /**
     * One static logger is shared by every instance and call of this service.
     */
    private static final Log logger = LogFactory.getLog(SignCardServiceImpl.class);

    @Override
    public Map<String, Object> getSignCardDetail(Long attPersonId, String date) {
        // Logs the inputs and later the whole result as JSON, so the full map is serialized on
        // every call.
        logger.info("getSignCardDetail, personId:{}, date:{}", attPersonId, date);
        // A new SignCardService is built per call, so nothing carries over between requests here.
        SignCardService service = new SignCardService();
        Map<String, Object> result = service.getShiftAndSignCardDetail(attPersonId, date);
        logger.info("getSignCardDetail,返回结果{}", JSON.toJSONString(result));
        return result;
    }

    /**
     * 共享服务提取多选签卡信息
     */
    private DynamicObject[] getEffectiveManyCard(Long fileboId, Date startDate, Date endDate){
        // Loads full objects rather than selected fields, because getEffectManyCard later reads
        // each record's entryentity rows.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_multicard");
        // Both bounds are inclusive, so records on startDate and on endDate are returned.
        QFilter minDateQFilter = new QFilter("shiftdate", ">=", startDate);
        QFilter maxDateQFilter = new QFilter("shiftdate", "<=", endDate);
        // Matches on the file's boid field rather than its id; callers must pass that value as
        // fileId.
        QFilter idQFilter = new QFilter("attfile.boid", "=", fileboId);
        //增加权限过滤
        HasPermOrgResult allPermOrgs = WTCPermUtils.getAllPermOrgs("wtpm", "wtpm_multicard");
        QFilter orgFilter = null;
        // The org condition is built only when the user lacks all-org permission and a
        // permitted-org list exists; otherwise orgFilter stays null in the filter array.
        if (!allPermOrgs.hasAllOrgPerm() && allPermOrgs.getHasPermOrgs() != null) {
            orgFilter = new QFilter("org","in",allPermOrgs.getHasPermOrgs());
        }
        return helper.loadDynamicObjectArray(new QFilter[]{idQFilter,minDateQFilter,maxDateQFilter,orgFilter});
    }

    /**
     * 共享服务提取单次签卡
     */
    private DynamicObject[] getEffectiveOneCard(Long fileboId, Date startDate, Date endDate){
        // Same query pattern as the multi-card loader, against wtpm_oncecard with the
        // wtpm_oncecard permission set.
        HRBaseServiceHelper oneCardserviceHelper = new HRBaseServiceHelper("wtpm_oncecard");
        QFilter minDateQFilter = new QFilter("shiftdate", ">=", startDate);
        QFilter maxDateQFilter = new QFilter("shiftdate", "<=", endDate);
        QFilter idQFilter = new QFilter("attfile.boid", "=", fileboId);
        //增加权限过滤
        HasPermOrgResult allPermOrgs = WTCPermUtils.getAllPermOrgs("wtpm", "wtpm_oncecard");
        QFilter orgFilter = null;
        if (!allPermOrgs.hasAllOrgPerm() && allPermOrgs.getHasPermOrgs() != null) {
            orgFilter = new QFilter("org","in",allPermOrgs.getHasPermOrgs());
        }
        return oneCardserviceHelper.loadDynamicObjectArray(new QFilter[]{idQFilter,minDateQFilter,maxDateQFilter,orgFilter});
    }

    /**
     * 共享服务提取校卡
     */
    private DynamicObject[] getEffectiveCheckCard(Long fileboId, Date startDate, Date endDate){
        // Same query pattern again, against wtpm_checkcard, whose records carry their times in
        // entry rows.
        HRBaseServiceHelper checkCardserviceHelper = new HRBaseServiceHelper("wtpm_checkcard");
        QFilter minDateQFilter = new QFilter("shiftdate", ">=", startDate);
        QFilter maxDateQFilter = new QFilter("shiftdate", "<=", endDate);
        QFilter idQFilter = new QFilter("attfile.boid", "=", fileboId);
        //增加权限过滤
        HasPermOrgResult allPermOrgs = WTCPermUtils.getAllPermOrgs("wtpm", "wtpm_checkcard");
        QFilter orgFilter = null;
        if (!allPermOrgs.hasAllOrgPerm() && allPermOrgs.getHasPermOrgs() != null) {
            orgFilter = new QFilter("org","in",allPermOrgs.getHasPermOrgs());
        }
        return checkCardserviceHelper.loadDynamicObjectArray(new QFilter[]{idQFilter,minDateQFilter,maxDateQFilter,orgFilter});
    }

    /**
     * 获取默认签卡数据,按时间排序
     * @param fileId 考勤档案ID
     */
    @Override
    public List<EffectiveCardVo> getEffectiveCard(Long fileId,Date startDate,Date endDate) {
        //多选签卡
        DynamicObject [] effectManyCardDys = getEffectiveManyCard(fileId,startDate,endDate);
        //分离实体，装配新对象 EffectiveCardVo
        List<EffectiveCardVo> effectiveCardVoList = new ArrayList<>(10);
        // 获取多选签卡有效数据
        getEffectManyCard(effectManyCardDys,effectiveCardVoList);
        //单次签卡
        DynamicObject [] effectiveOneCardDys = getEffectiveOneCard(fileId,startDate,endDate);
        //分离实体，装配新对象 EffectiveCardVo
        for (DynamicObject oneCardDy : effectiveOneCardDys) {
            // Each single-card record yields exactly one value object from its header fields: time
            // from oncepoint, source id from the header, type 2, with no must-point data.
            EffectiveCardVo effectiveCardVo =  new EffectiveCardVo();
            effectiveCardVo.setEffectiveCardDate(oneCardDy.getDate("oncepoint"));
            effectiveCardVo.setEffectiveCardType(2);
            effectiveCardVo.setSourceId(oneCardDy.getLong("source.id"));
            effectiveCardVo.setShiftDate(oneCardDy.getDate("shiftdate"));
            effectiveCardVo.setAttCard(oneCardDy.getString("attcard"));
            effectiveCardVoList.add(effectiveCardVo);
        }
        //校卡
        DynamicObject [] effectiveCheckCardDys = getEffectiveCheckCard(fileId,startDate,endDate);
        //分离实体，装配新对象 EffectiveCardVo
        getEffectiveCheck(effectiveCardVoList,effectiveCheckCardDys);
        //按班次日期排序，同日按有效卡时间排序，无卡时间的排在前面
        effectiveCardVoList.sort((o1,o2) -> {
            // Orders first by shift date; only ties on shift date look at card times.
            int compare= o1.getShiftDate().compareTo(o2.getShiftDate());
            if (0 == compare){
                if (o1.getEffectiveCardDate()==null && o2.getEffectiveCardDate()==null){
                    return 0;
                }
                // Within one shift date, a card with no time sorts before any timed card. For
                // example, for entries with times null, 09:00 and 08:30 on the same shift date,
                // the order is null, 08:30, 09:00.
                if (o1.getEffectiveCardDate()==null){
                    return -1;
                }
                if (o2.getEffectiveCardDate()==null){
                    return 1;
                }
                return o1.getEffectiveCardDate().compareTo(o2.getEffectiveCardDate());
            }
            return compare;
        });
        return effectiveCardVoList;
    }

    @Override
    public List<MultiCardEntry> getEffectiveCard(List<SignCard>signCardList, Shift shift, TakeCardRule takeCardRule,
                                                 Date matchDate) {
        // Turns matchDate into a LocalDate using the JVM default zone, so a Date near midnight can
        // land on a different day on servers set to different zones.
        LocalDate localDate = matchDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        return CardMatchServiceImpl.getEffectiveCard(signCardList,shift,
                takeCardRule,localDate);
    }

    /**
     * 校卡分离实体，装配新对象 EffectiveCardVo
     */
    private void getEffectiveCheck(List<EffectiveCardVo> effectiveCardVoList, DynamicObject[] effectiveCheckCardDys) {
        // Adds one type-3 value object per entry row of each check card, taking its time from
        // checkpoint. Records whose entryentity is null or empty add nothing.
        for (DynamicObject checkCardDy : effectiveCheckCardDys) {
            DynamicObjectCollection entryentity = checkCardDy.getDynamicObjectCollection("entryentity");
            if (null != entryentity&&!entryentity.isEmpty()) {
                Date shiftDate = checkCardDy.getDate("shiftdate");
                String attCard = checkCardDy.getString("attcard");
                for (DynamicObject dynamicObject : entryentity) {
                    //装配新对象 EffectiveCardVo
                    EffectiveCardVo effectiveCardVo =  new EffectiveCardVo();
                    effectiveCardVo.setEffectiveCardDate(dynamicObject.getDate("checkpoint"));
                    effectiveCardVo.setEffectiveCardType(3);
                    effectiveCardVo.setShiftDate(shiftDate);
                    effectiveCardVo.setAttCard(attCard);
                    // Unlike single cards, the source id here comes from the entry row, not the
                    // header, while shiftdate and attcard are copied from the header onto every
                    // row.
                    effectiveCardVo.setSourceId(dynamicObject.getLong("source.id"));
                    effectiveCardVoList.add(effectiveCardVo);
                }
            }
        }
    }


    /**
     * 装配多选签卡实体成新对象 EffectiveCardVo
     */
    private void getEffectManyCard(DynamicObject[] effectManyCardDys, List<EffectiveCardVo> effectiveCardVoList) {
        // Adds one type-1 value object per entry row, with the time taken from effectivepoint. A
        // record whose entryentity is null or empty adds nothing.
        for (DynamicObject effectCardDy : effectManyCardDys) {
            DynamicObjectCollection entryentity = effectCardDy.getDynamicObjectCollection("entryentity");
            if (null != entryentity&&!entryentity.isEmpty()) {
                Date shiftDate = effectCardDy.getDate("shiftdate");
                String attCard = effectCardDy.getString("attcard");
                for (DynamicObject dynamicObject : entryentity) {
                    //装配新对象 EffectiveCardVo
                    EffectiveCardVo effectiveCardVo = new EffectiveCardVo();
                    effectiveCardVo.setEffectiveCardDate(dynamicObject.getDate("effectivepoint"));
                    effectiveCardVo.setEffectiveCardType(1);
                    // Only multi cards fill mustpoint, the point description id and mustpointdesc;
                    // for types 2 and 3 these fields stay unset.
                    effectiveCardVo.setMustpoint(dynamicObject.getDate("mustpoint"));
                    effectiveCardVo.setSourceId(dynamicObject.getLong("source.id"));
                    effectiveCardVo.setPointDescId(dynamicObject.getLong("pointdesc.id"));
                    effectiveCardVo.setMustPointDesc(dynamicObject.getString("mustpointdesc"));
                    effectiveCardVo.setShiftDate(shiftDate);
                    effectiveCardVo.setAttCard(attCard);
                    effectiveCardVoList.add(effectiveCardVo);
                }
            }
        }

    }
}
