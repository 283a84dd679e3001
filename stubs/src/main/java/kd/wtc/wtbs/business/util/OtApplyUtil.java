// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.model.worktimebucket.OtTimeBucket;

/**
 * Approved overtime of a person, entity wtbs_otbucket: attpersonid, otdate (the day the overtime belongs
 * to), starttime, endtime (date-times), billstatus ("C" = approved; other rows are ignored).
 */
public class OtApplyUtil {

    /** The approved overtime of the person on that day that starts first. */
    public static Optional<OtTimeBucket> queryMinStartDate(Date date, Long attPersonId) {
        return query(date, attPersonId).stream().min(Comparator.comparing(OtTimeBucket::getStartTime));
    }

    /** The approved overtime of the person on that day that starts last. */
    public static Optional<OtTimeBucket> queryMaxStartDate(Date date, Long attPersonId) {
        return query(date, attPersonId).stream().max(Comparator.comparing(OtTimeBucket::getStartTime));
    }

    private static List<OtTimeBucket> query(Date date, Long attPersonId) {
        LocalDate day = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        Date dayStart = Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
        Date nextDay = Date.from(day.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant());
        QFilter filter = new QFilter("attpersonid", "=", attPersonId);
        filter.and(new QFilter("billstatus", "=", "C"));
        filter.and(new QFilter("otdate", ">=", dayStart));
        filter.and(new QFilter("otdate", "<", nextDay));
        DynamicObject[] rows = new HRBaseServiceHelper("wtbs_otbucket").loadDynamicObjectArray(new QFilter[]{filter});
        List<OtTimeBucket> buckets = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            if (row.getDate("starttime") == null || row.getDate("endtime") == null) {
                continue;
            }
            OtTimeBucket bucket = new OtTimeBucket();
            bucket.setStartTime(LocalDateTime.ofInstant(row.getDate("starttime").toInstant(), ZoneId.systemDefault()));
            bucket.setEndTime(LocalDateTime.ofInstant(row.getDate("endtime").toInstant(), ZoneId.systemDefault()));
            buckets.add(bucket);
        }
        return buckets;
    }
}
