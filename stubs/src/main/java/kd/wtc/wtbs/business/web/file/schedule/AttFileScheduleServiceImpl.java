// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.web.file.schedule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;

/**
 * Dated schedules of attendance files, read from the entity AttFileScheduleEnum.getPageId() names
 * (wtp_attfilemode, wtp_attfilecard, wtp_attfiletimezone, wtp_attfileadplan). Each row: attfile (reference to
 * the file by its boid, i.e. its current row), the value under AttFileScheduleEnum.getKey() (attmode, attcard, tz, ad), and
 * its validity: bsed/bsled, except AD rows which use startdate/enddate. Results map a file boid to its rows
 * ordered by start date (files without rows have no key); rows are whole whether or not "load" is asked.
 */
public class AttFileScheduleServiceImpl implements IAttFileScheduleSrevice {

    private static final AttFileScheduleServiceImpl INSTANCE = new AttFileScheduleServiceImpl();

    public static AttFileScheduleServiceImpl getInstance() {
        return INSTANCE;
    }

    public Map<Long, List<DynamicObject>> queryAttFileSchedule(AttFileScheduleEnum scheduleEnum,
            AttFileScheduleQueryParam param) {
        Set<Long> boIds = new HashSet<>();
        if (param.getFileBoIdSet() != null) {
            boIds.addAll(param.getFileBoIdSet());
        }
        if (param.getBoId() != null && param.getBoId() != 0L) {
            boIds.add(param.getBoId());
        }
        return query(boIds, scheduleEnum, param.getStartDate(), param.getEndDate());
    }

    @Override
    public Map<Long, List<DynamicObject>> queryAttFileSchedule(List<Long> attFileBoIds, AttFileScheduleEnum scheduleEnum,
            boolean load) {
        return query(attFileBoIds, scheduleEnum, null, null);
    }

    @Override
    public Map<Long, List<DynamicObject>> queryFileScheduleByFileBoidAndDate(List<Long> attFileBoIds,
            AttFileScheduleEnum scheduleEnum, Date beginDate, Date endDate) {
        return query(attFileBoIds, scheduleEnum, beginDate, endDate);
    }

    private Map<Long, List<DynamicObject>> query(Collection<Long> boIds, AttFileScheduleEnum scheduleEnum,
            Date beginDate, Date endDate) {
        Map<Long, List<DynamicObject>> result = new LinkedHashMap<>();
        if (boIds == null || boIds.isEmpty()) {
            return result;
        }
        String fromField = scheduleEnum == AttFileScheduleEnum.AD ? "startdate" : "bsed";
        String toField = scheduleEnum == AttFileScheduleEnum.AD ? "enddate" : "bsled";
        DynamicObject[] rows = new HRBaseServiceHelper(scheduleEnum.getPageId())
                .loadDynamicObjectArray(new QFilter[]{new QFilter("attfile.id", "in", new ArrayList<>(boIds))});
        List<DynamicObject> sorted = new ArrayList<>(Arrays.asList(rows));
        sorted.sort(Comparator.comparing((DynamicObject row) -> row.getDate(fromField),
                Comparator.nullsFirst(Comparator.naturalOrder())));
        for (DynamicObject row : sorted) {
            if (!AttFileQueryServiceImpl.overlaps(row.getDate(fromField), row.getDate(toField), beginDate, endDate)) {
                continue;
            }
            result.computeIfAbsent(row.getLong("attfile.id"), key -> new ArrayList<>()).add(row);
        }
        return result;
    }
}
