// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.web.attperiod;

import java.util.Date;
import java.util.List;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;

public class PerAttPeriodService {

    public static List<PerAttPeriod> getPerAttPeriodByPersonIds(List<Long> personIds, Date beginDate, Date endDate) {
        throw new UnsupportedOperationException("PerAttPeriodService.getPerAttPeriodByPersonIds");
    }
}
