/*
 * Loads one multi-card attendance record into an edit form that shows only its first and last
 * punch rows, and lets the user move either punch to the neighbouring day. afterCreateNewData
 * fills the form entry from the record whose id is passed as a custom parameter. On "confirm",
 * afterDoOperation validates the changed point tags, then reMatchCard passes each changed edge row
 * to updateEffectiveCard. updateEffectiveCard writes a point-tag log, updates or creates the
 * neighbour day's multi-card record when that day's mode is many-card, and blanks the moved slot
 * in today's record. Matching is then rerun once, and closing the form refreshes the parent view.
 */
package kd.wtc.wtpm.formplugin.cardmatch;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.wtc.wtbs.business.web.evaluation.EvaluationServiceHelper;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.enums.AttModeEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.sign.TimeSeq;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.cardmatch.CardMatchHelper;
import kd.wtc.wtpm.business.cardmatch.SignCardService;
import kd.wtc.wtpm.common.vo.cardmatch.MustSignInfoVo;
import kd.wtc.wtpm.constants.sign.CardMatchConstants;

/**
 * description: 多打卡编辑
 */
public class MultiCardEditPlugin extends HRCoreBaseBillEdit implements CardMatchConstants {

    /**
     * Runs when the form's new data is created, so the entry is rebuilt from the stored record on
     * every open instead of keeping default rows.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        //首先清空子entry
        getModel().deleteEntryData("entryentity");
        // The caller must pass the multi-card record id as the custom parameter "id". A missing or
        // unknown id leaves the entry empty, because generateEntry returns early.
        Long id = (Long) this.getView().getFormShowParameter().getCustomParam("id");
        generateEntry(id);
    }

    /**
     * 生成ENTRY
     *
     * @param id
     */
    private void generateEntry(Long id) {
        // Copies header values and punch details from the stored wtpm_multicard record into the
        // form entry. Only the first and last stored rows are copied, so the form holds at most
        // two rows. A one-row record yields one row, which counts as both first and last.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_multicard");
        DynamicObject data = helper.loadSingle(id);
        // No record found: the form keeps the empty entry that afterCreateNewData already cleared.
        if (HRObjectUtils.isEmpty(data)) {
            return;
        }
        DynamicObjectCollection multiCardEntry = data.getDynamicObjectCollection("entryentity");
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        // Cleared again here so a second call cannot append duplicate rows.
        model.deleteEntryData("entryentity");
        DynamicObjectCollection entry = model.getEntryEntity("entryentity");
        for (DynamicObject multiCard : multiCardEntry) {
            DynamicObject row = new DynamicObject(entry.getDynamicObjectType());
            //首条为0，末条为size-1
            boolean isFirst = multiCardEntry.indexOf(multiCard) == 0;
            // A middle row is neither first nor last and is skipped. For a four-row record,
            // indexes 0 and 3 are copied and 1 and 2 are not.
            boolean isLast = multiCardEntry.indexOf(multiCard) == multiCardEntry.size() - 1;
            if (isFirst || isLast) {
                row.set("attperson", data.getDynamicObject("attperson"));
                row.set("shift", data.getDynamicObject("shift"));
                row.set("shiftdate", data.getDate("shiftdate"));
                // The stored effective point becomes the editable sign point. The stored tag is
                // kept as oldpointtag so confirm can tell whether the user changed it.
                row.set("signpoint", multiCard.getDate("effectivepoint"));
                row.set("multipointutc", multiCard.getDate("multipointutc"));
                // Only the timezone id is kept on the row. Later steps write it back with
                // getLong("timezone").
                row.set("timezone", multiCard.getLong("timezone.id"));
                row.set("oldpointtag", multiCard.getString("pointtag"));
                row.set("accesstag", multiCard.getString("accesstag"));
                row.set("source", multiCard.getDynamicObject("source"));
                row.set("address", multiCard.getString("address"));
                row.set("equipment", multiCard.getString("equipment"));
                row.set("attfile", data.getDynamicObject("attfile"));
                row.set("attcard", data.getString("attcard"));
                row.set("adminorg", data.getDynamicObject("adminorg"));
                row.set("org", data.getDynamicObject("org"));
                entry.add(row);
            }
        }

    }

    /**
     * 提交 进行校验
     *
     * @param args
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String key = args.getOperateKey();
        // Only the "confirm" operation triggers validation and rematching. Any validation message
        // is shown and stops the flow, so nothing is written and the form stays open.
        if (HRStringUtils.equals("confirm", key)) {
            DynamicObjectCollection entry = this.getModel().getEntryEntity("entryentity");
            String message = validRequest(entry);
            if (HRStringUtils.isNotEmpty(message)) {
                this.getView().showTipNotification(message);
                return;
            }
            reMatchCard(entry);
        }
    }

    /**
     * Returns the first failing message, or null when every changed row passes. Rows whose new tag
     * is empty or equal to the old tag are not checked. The person and attendance file boid come
     * from row 0, so the entry must hold at least one row.
     */
    private String validRequest(DynamicObjectCollection entry) {
        Long attPersonId = entry.get(0).getLong("attperson.id");
        Long attFileBoId = entry.get(0).getLong("attfile.boid");
        for (DynamicObject row : entry) {
            String oldPointTag = row.getString("oldpointtag");
            String pointTag = row.getString("pointtag");
            Date signPoint = row.getDate("signpoint");
            if (!HRStringUtils.isEmpty(pointTag) && !HRStringUtils.equals(oldPointTag, pointTag)) {
                Date date = row.getDate("shiftdate");
                boolean isFirst = entry.indexOf(row) == 0;
                // The date checked is the neighbour day the punch would move to. The first row
                // checks the day before the shift date; any other row checks the day after. For
                // shift date 10 June, row 0 checks 9 June and the last row checks 11 June.
                date = isFirst ? WTCDateUtils.getCustomDate(date, -1) : WTCDateUtils.getCustomDate(date, 1);
                // Checks run in order: tag legality, then the attendance file on the target day,
                // then the shift on that day. The first non-empty message wins.
                String tagMsg = CardMatchHelper.isLegalTag(isFirst, oldPointTag, pointTag, signPoint);
                if (HRStringUtils.isNotEmpty(tagMsg)) {
                    return tagMsg;
                }
                String attFileMsg = CardMatchHelper.isLegalAttFile(date, attPersonId, attFileBoId);
                if (HRStringUtils.isNotEmpty(attFileMsg)) {
                    return attFileMsg;
                }
                String shiftMsg = CardMatchHelper.isLegalShift(date, attPersonId, attFileBoId);
                if (HRStringUtils.isNotEmpty(shiftMsg)) {
                    return shiftMsg;
                }
            }
        }
        return null;
    }

    /**
     * 二次匹配打卡
     *
     * @param entry
     */
    private void reMatchCard(DynamicObjectCollection entry) {
        // Set when at least one row is actually moved, so matching is rerun only when data
        // changed.
        boolean legal = false;
        Date date = entry.get(0).getDate("shiftdate");
        // Converted in the server default zone. The same zone is used for every later date
        // conversion, so the neighbour-day dates line up with the stored shift dates.
        LocalDate localDate = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        long attPersonId = entry.get(0).getLong("attperson.id");
        long attFileId = entry.get(0).getLong("attfile.id");
        for (DynamicObject row : entry) {
            String oldPointTag = row.getString("oldpointtag");
            String pointTag = row.getString("pointtag");
            // A row is moved only if its tag changed to a non-empty value and it has a sign point.
            // Later steps read signpoint to compute the new tag, so it must not be null.
            if (!HRStringUtils.isEmpty(pointTag) && !HRStringUtils.equals(oldPointTag, pointTag) && (null != row.getDate("signpoint"))) {
                //首条为0，末条为size-1
                boolean isFirst = entry.indexOf(row) == 0;
                if (isFirst) {
                    //首条对应的是前一天的打卡
                    LocalDate preDate = localDate.minusDays(1);
                    updateEffectiveCard(localDate, preDate, Boolean.TRUE, attPersonId, row);
                }
                // Not an else branch: a single-row entry is both first and last, so it can be sent
                // to both the previous and the next day.
                boolean isLast = entry.indexOf(row) == entry.size() - 1;
                if (isLast) {
                    //末条对应的是后一天的打卡
                    LocalDate nextDate = localDate.plusDays(1);
                    updateEffectiveCard(localDate, nextDate, Boolean.FALSE, attPersonId, row);
                }
                legal = true;
            }
        }
        // Matching is rerun once, for the original shift date only, after all rows have been
        // processed.
        if (legal) {
            //重新生成
            SignCardService service = new SignCardService();
            service.startMatch(localDate, date, attPersonId, attFileId);
        }
        // The form closes whether or not anything changed; beforeClosed then refreshes the parent.
        this.getView().close();

    }

    /**
     * Takes the attendance mode and shift for the target day (today plus or minus one), using the
     * row's attendance file boid. The neighbour record is written only in many-card mode. Today's
     * record is always cleared, so the punch leaves today even when the neighbour day is not
     * many-card.
     */
    private void updateEffectiveCard(LocalDate today, LocalDate localDate, Boolean isPreDate, long attPersonId, DynamicObject row) {
        // Midnight of the target day, used both as the start and the end of the duty-shift query
        // so that only one day is fetched.
        Date date = Date.from(localDate.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        Long attFileBoId = row.getLong("attfile.boid");
        Set<Long> attFileBoIds = new HashSet<>(1);
        attFileBoIds.add(attFileBoId);
        //考勤模式
        AttFileScheduleQueryParam param = new AttFileScheduleQueryParam();
        param.setFileBoIdSet(attFileBoIds);
        // Returns the mode schedule for each file boid. getAttMode then picks the mode in effect
        // on the target day.
        Map<Long, List<DynamicObject>> attModeMap = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(AttFileScheduleEnum.MODE, param);
        List<DynamicObject> modeEntry = attModeMap.get(attFileBoId);
        String mode = CardMatchHelper.getAttMode(modeEntry, localDate);

        //班次
        DutyShiftResponse dutyShifts = EvaluationServiceHelper.getDutyShiftsByAttFileBoId(new ArrayList<>(attFileBoIds), date, date);
        List<DutyShift> dutyShiftList = dutyShifts.getDutyShiftMap().get(attFileBoId);
        // Picks the shift id scheduled on the target date from that file's duty shifts, then
        // resolves its details from the response's shift map.
        Long shiftId = CardMatchHelper.getShiftId(dutyShiftList, date);
        Shift shift = dutyShifts.getShiftDetailMap().get(shiftId);
        if (AttModeEnum.MANY_CARD.getCode().equals(mode)) {
            //修改前一天或者后一天的设计到当天的多打卡
            updateMultiCard(today, localDate, attPersonId, row, shift, isPreDate);
        }
        updateTodayMultiCard(today, attPersonId, isPreDate);
    }

    /**
     * Loads today's record for the person by shift date and blanks one slot. For a move to the
     * previous day it blanks the first entry; for a move to the next day it blanks the last entry.
     * The loop stops after that one slot, and the whole record is then saved.
     */
    private void updateTodayMultiCard(LocalDate today, long attPersonId, Boolean isPreDate) {
        HRBaseServiceHelper multiCardHelper = new HRBaseServiceHelper("wtpm_multicard");
        Date date = Date.from(today.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        // Matches by shift date and person only. If no record exists for today, nothing is
        // changed.
        QFilter[] qFilters = new QFilter[]{new QFilter("shiftdate", "=", date), new QFilter("attperson", "=", attPersonId)};
        DynamicObject multiCard = multiCardHelper.loadDynamicObject(qFilters);
        if (!HRObjectUtils.isEmpty(multiCard)) {
            DynamicObjectCollection multiEntry = multiCard.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : multiEntry) {
                if (Boolean.TRUE.equals(isPreDate)) {
                    if (multiEntry.indexOf(entry) == 0) {
                        entry.set("effectivepoint", null);
                        entry.set("multipointutc", null);
                        entry.set("timezone", null);
                        entry.set("source", null);
                        entry.set("address", null);
                        entry.set("equipment", null);
                        entry.set("accesstag", null);
                        entry.set("pointtag", null);
                        break;
                    }
                }
                // isPreDate is unboxed here, so callers must pass a non-null value;
                // updateEffectiveCard always receives TRUE or FALSE.
                if (Boolean.TRUE.equals(!isPreDate)) {
                    if (multiEntry.indexOf(entry) == multiEntry.size() - 1) {
                        entry.set("effectivepoint", null);
                        entry.set("multipointutc", null);
                        entry.set("timezone", null);
                        entry.set("source", null);
                        entry.set("address", null);
                        entry.set("equipment", null);
                        entry.set("accesstag", null);
                        entry.set("pointtag", null);
                        break;
                    }
                }

            }
            multiCardHelper.updateOne(multiCard);
        }
    }

    /**
     * Logs the moved tag, then writes the punch into the neighbour day's record. A punch moved to
     * the previous day fills that day's last entry; a punch moved to the next day fills its first
     * entry. If the neighbour day has no record, one is built from its shift's must-sign points.
     */
    private void updateMultiCard(LocalDate currentDay, LocalDate localDate, long attPersonId, DynamicObject row, Shift shift, Boolean isPreDate) {
        //更新wtpm_pointtaglog中对应数据
        savePointTagLog(currentDay, localDate, attPersonId, row, isPreDate);
        Date date = Date.from(localDate.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        //wtpm_multicard
        HRBaseServiceHelper multiCardHelper = new HRBaseServiceHelper("wtpm_multicard");
        QFilter[] qFilters = new QFilter[]{new QFilter("shiftdate", "=", date), new QFilter("attperson", "=", attPersonId)};
        // Looked up by the neighbour day's date and the person.
        DynamicObject multiCard = multiCardHelper.loadDynamicObject(qFilters);

        if (!HRObjectUtils.isEmpty(multiCard)) {
            DynamicObjectCollection multiEntry = multiCard.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : multiEntry) {
                if (Boolean.TRUE.equals(isPreDate)) {
                    //最后一条
                    if (multiEntry.indexOf(entry) == multiEntry.size() - 1) {
                        entry.set("effectivepoint", row.getDate("signpoint"));
                        entry.set("multipointutc", row.getDate("multipointutc"));
                        entry.set("timezone", row.getLong("timezone"));
                        entry.set("source", row.getDynamicObject("source"));
                        entry.set("address", row.getString("address"));
                        entry.set("equipment", row.getString("equipment"));
                        entry.set("accesstag", row.getString("accesstag"));
                        // The tag is recomputed from the punch's local date-time relative to the
                        // target day, not copied from the form. signpoint is non-null because
                        // reMatchCard filtered out null rows.
                        String pointTag = CardMatchHelper.getManualPointTag(row.getDate("signpoint").toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime(), localDate);
                        entry.set("pointtag", pointTag);
                        break;
                    }
                }
                if (Boolean.TRUE.equals(!isPreDate)) {
                    if (multiEntry.indexOf(entry) == 0) {
                        entry.set("effectivepoint", row.getDate("signpoint"));
                        entry.set("multipointutc", row.getDate("multipointutc"));
                        entry.set("timezone", row.getLong("timezone"));
                        entry.set("source", row.getDynamicObject("source"));
                        entry.set("address", row.getString("address"));
                        entry.set("equipment", row.getString("equipment"));
                        entry.set("accesstag", row.getString("accesstag"));
                        String pointTag = CardMatchHelper.getManualPointTag(row.getDate("signpoint").toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime(), localDate);
                        entry.set("pointtag", pointTag);
                        break;
                    }
                }
            }
            // Saves the whole neighbour record with the one updated entry.
            multiCardHelper.updateOne(multiCard);
        } else {
            //生成
            List<TimeSeq> timeSeqList = shift.getTakeCardRule().getTimeSeqList();
            // Builds the must-sign points for the target day from the shift's details and card
            // rule. Each point becomes one entry, in list order. This branch needs a non-null
            // shift with a card rule.
            List<MustSignInfoVo> shiftMustSignList = CardMatchHelper.getShiftMustSignList(shift.getShiftDetailList(), timeSeqList, localDate);
            DynamicObject multiResult = new DynamicObject(MetadataServiceHelper.getDataEntityType("wtpm_multicard"));
            multiResult.set("attperson", attPersonId);
            multiResult.set("adminorg", row.getLong("adminorg.id"));
            multiResult.set("org", row.getLong("org.id"));
            multiResult.set("attcard", row.getString("attcard"));
            multiResult.set("shiftdate", date);
            multiResult.set("shift", shift.getId());
            multiResult.set("attfile", row.getLong("attfile.id"));
            DynamicObjectCollection multiEntryCollection = new DynamicObjectCollection();
            DynamicObjectType multiEntity = multiResult.getDynamicObjectCollection("entryentity").getDynamicObjectType();
            // Sequence numbers start at 0 and follow the must-sign list order.
            int seq = 0;
            for (MustSignInfoVo info : shiftMustSignList) {
                DynamicObject entry = new DynamicObject(multiEntity);
                entry.set("attpersonid", attPersonId);
                entry.set("matchdate", Date.from(localDate.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
                entry.set("mustpoint", Date.from(info.getAbsoluteSign().atZone(ZoneId.systemDefault()).toInstant()));
                entry.set("pointdesc", info.getShiftPeriod());
                entry.set("seq", seq++);
                // Unlike the update branch, there is no break here, because every must-sign point
                // must still become an entry; only the last entry (previous day) or the first
                // entry (next day) receives the punch.
                if (Boolean.TRUE.equals(isPreDate)) {
                    //最后一条
                    if (shiftMustSignList.indexOf(info) == shiftMustSignList.size() - 1) {
                        entry.set("effectivepoint", row.getDate("signpoint"));
                        entry.set("multipointutc", row.getDate("multipointutc"));
                        entry.set("timezone", row.getLong("timezone"));
                        entry.set("source", row.getDynamicObject("source"));
                        entry.set("address", row.getString("address"));
                        entry.set("equipment", row.getString("equipment"));
                        entry.set("accesstag", row.getString("accesstag"));
                        String pointTag = CardMatchHelper.getManualPointTag(row.getDate("signpoint").toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime(), localDate);
                        entry.set("pointtag", pointTag);
                    }
                }
                if (Boolean.TRUE.equals(!isPreDate)) {
                    if (shiftMustSignList.indexOf(info) == 0) {
                        entry.set("effectivepoint", row.getDate("signpoint"));
                        entry.set("multipointutc", row.getDate("multipointutc"));
                        entry.set("timezone", row.getLong("timezone"));
                        entry.set("source", row.getDynamicObject("source"));
                        entry.set("address", row.getString("address"));
                        entry.set("equipment", row.getString("equipment"));
                        entry.set("accesstag", row.getString("accesstag"));
                        String pointTag = CardMatchHelper.getManualPointTag(row.getDate("signpoint").toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime(), localDate);
                        entry.set("pointtag", pointTag);
                    }
                }
                multiEntryCollection.add(entry);
            }
            multiResult.set("entryentity", multiEntryCollection);
            // Saved as a new record with the header copied from the form row and the target date
            // as its shift date.
            multiCardHelper.saveOne(multiResult);
        }
    }

    /**
     * Records the move in wtpm_pointtaglog, vested on the target day with the current user and
     * org, and stores the form's chosen tag rather than the recomputed one.
     */
    private void savePointTagLog(LocalDate currentDay, LocalDate localDate, long attPersonId, DynamicObject row, Boolean isPreDate) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtpm_pointtaglog");
        DynamicObject result = new DynamicObject(MetadataServiceHelper.getDataEntityType("wtpm_pointtaglog"));
        result.set("creator", RequestContext.get().getCurrUserId());
        result.set("createtime", new Date());
        result.set("org", RequestContext.get().getOrgId());
        result.set("vestingdate", Date.from(localDate.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
        result.set("attperson", attPersonId);
        result.set("accesstag", row.getString("accesstag"));
        result.set("multipoint", row.getDate("signpoint"));
        result.set("multipointutc", row.getDate("multipointutc"));
        result.set("timezone", row.getLong("timezone"));
        result.set("source", row.getDynamicObject("source"));
        result.set("address", row.getString("address"));
        result.set("equipment", row.getString("equipment"));
        // worktag "1" marks a move to the previous day and "0" a move to the next day.
        result.set("worktag", isPreDate ? "1" : "0");
        result.set("pointtag", row.getString("pointtag"));
        serviceHelper.saveOne(result);
        //删除其余数据
        QFilter attPersonFilter = new QFilter("attperson", "=", attPersonId);
        QFilter dateFilter = new QFilter("vestingdate", "=", Date.from(currentDay.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
        // Deletes logs vested on the current shift day for this person that carry the opposite
        // worktag. For example, moving the first punch to 9 June saves a "1" log on 9 June and
        // removes "0" logs dated 10 June.
        QFilter workTagFilter = isPreDate ? new QFilter("worktag", "=", "0") : new QFilter("worktag", "=", "1");
        serviceHelper.deleteByFilter(new QFilter[]{attPersonFilter, dateFilter, workTagFilter});
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // Runs the parent's "refresh" operation and pushes the action to it, so the parent shows
        // the records changed by confirm.
        this.getView().getParentView().invokeOperation("refresh");
        this.getView().sendFormAction(this.getView().getParentView());
    }
}
