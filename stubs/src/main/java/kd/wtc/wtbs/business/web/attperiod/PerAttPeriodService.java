// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.web.attperiod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;

/**
 * Personal attendance periods from the store, entity wtbs_perattperiod: personid, perattbegindate,
 * perattenddate. Returned: the periods of the given persons that overlap [beginDate, endDate] (both
 * inclusive), ordered by person and begin date.
 */
public class PerAttPeriodService {

    public static List<PerAttPeriod> getPerAttPeriodByPersonIds(List<Long> personIds, Date beginDate, Date endDate) {
        if (personIds == null || personIds.isEmpty()) {
            return new ArrayList<>(0);
        }
        QFilter filter = new QFilter("personid", "in", personIds);
        if (endDate != null) {
            filter.and(new QFilter("perattbegindate", "<=", endDate));
        }
        if (beginDate != null) {
            filter.and(new QFilter("perattenddate", ">=", beginDate));
        }
        DynamicObject[] rows = new HRBaseServiceHelper("wtbs_perattperiod").loadDynamicObjectArray(new QFilter[]{filter});
        List<DynamicObject> sorted = new ArrayList<>(Arrays.asList(rows));
        sorted.sort(Comparator.comparingLong((DynamicObject row) -> row.getLong("personid"))
                .thenComparing(row -> row.getDate("perattbegindate")));
        List<PerAttPeriod> periods = new ArrayList<>(sorted.size());
        for (DynamicObject row : sorted) {
            PerAttPeriod period = new PerAttPeriod();
            period.setPersonId(row.getLong("personid"));
            period.setPerAttBeginDate(row.getDate("perattbegindate"));
            period.setPerAttEndDate(row.getDate("perattenddate"));
            periods.add(period);
        }
        return periods;
    }
}
