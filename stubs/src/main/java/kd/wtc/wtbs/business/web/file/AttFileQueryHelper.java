// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.web.file;

import java.util.Date;

import kd.bos.orm.query.QFilter;

public class AttFileQueryHelper {

    /**
     * Versions whose validity [bsed, bsled] overlaps [beginDate, endDate]; with containsEnd false a
     * version ending on beginDate does not count.
     */
    public static QFilter getDateQFilter(Date beginDate, Date endDate, boolean containsEnd) {
        QFilter filter = new QFilter("bsed", "<=", endDate);
        filter.and(new QFilter("bsled", containsEnd ? ">=" : ">", beginDate));
        return filter;
    }
}
