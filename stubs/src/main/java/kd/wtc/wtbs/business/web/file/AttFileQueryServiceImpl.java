// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.web.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.auth.HRAuthService;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * Reads attendance files from the store, entity wtp_attfilebase (a history model). Fields used:
 * id, boid, iscurrentversion (the current row has id = boid and true; the dated version rows false),
 * bsed/bsled (validity of the version), startdate/enddate (the file's own period), attperson, org,
 * affiliateadminorg (references), atttag.attendstatus. Results are whole rows (they carry every field a
 * caller names in "properties"), ordered by boid and bsed.
 */
public class AttFileQueryServiceImpl implements IAttFileQueryService {

    static final String ATT_FILE_ENTITY = "wtp_attfilebase";

    private static final AttFileQueryServiceImpl INSTANCE = new AttFileQueryServiceImpl();

    public static AttFileQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    /**
     * setBoIds/boId/attPersonId/orgSetIds/affiliateAdminOrgSetIds narrow the files, boDelSetIds excludes
     * files, qFilter is added as given, authCheck adds the current user's data rule, beCurrent chooses the
     * current rows (else the dated versions), startDate/endDate keep versions and files overlapping the range,
     * attStatus compares atttag.attendstatus.
     */
    @Override
    public List<DynamicObject> queryAttFiles(AttFileQueryParam param) {
        List<QFilter> filters = new ArrayList<>();
        if (param.getSetBoIds() != null) {
            if (param.getSetBoIds().isEmpty()) {
                return new ArrayList<>(0);
            }
            filters.add(new QFilter("boid", "in", param.getSetBoIds()));
        }
        if (param.getBoId() != null && param.getBoId() != 0L) {
            filters.add(new QFilter("boid", "=", param.getBoId()));
        }
        if (param.getAttPersonId() != null && param.getAttPersonId() != 0L) {
            filters.add(new QFilter("attperson.id", "=", param.getAttPersonId()));
        }
        if (param.getBoDelSetIds() != null && !param.getBoDelSetIds().isEmpty()) {
            filters.add(new QFilter("boid", "not in", param.getBoDelSetIds()));
        }
        if (param.getOrgSetIds() != null) {
            filters.add(new QFilter("org.id", "in", param.getOrgSetIds()));
        }
        if (param.getAffiliateAdminOrgSetIds() != null) {
            filters.add(new QFilter("affiliateadminorg.id", "in", param.getAffiliateAdminOrgSetIds()));
        }
        if (param.getqFilter() != null) {
            filters.add(param.getqFilter());
        }
        if (Boolean.TRUE.equals(param.getAuthCheck())) {
            filters.add(HRAuthService.getInstance().getDataRule(RequestContext.get().getCurrUserId(), "wtam",
                    ATT_FILE_ENTITY, "47150e89000000ac", new HashMap<>(1)));
        }
        filters.add(new QFilter("iscurrentversion", "=", Boolean.TRUE.equals(param.getBeCurrent())));
        if (param.getAttStatus() != null) {
            filters.add(new QFilter("atttag.attendstatus", "=", param.getAttStatus()));
        }
        DynamicObject[] rows = new HRBaseServiceHelper(ATT_FILE_ENTITY)
                .loadDynamicObjectArray(filters.toArray(new QFilter[0]));
        List<DynamicObject> result = filterAttFileByDateRange(Arrays.asList(rows), param.getStartDate(),
                param.getEndDate());
        result.sort(Comparator.comparingLong((DynamicObject row) -> row.getLong("boid"))
                .thenComparing(row -> row.getDate("bsed"), Comparator.nullsFirst(Comparator.naturalOrder())));
        return result;
    }

    /** Rows by version id; "properties" is not needed since whole rows are returned. */
    public List<DynamicObject> queryAttFileByIds(String properties, List<Long> attFileIds) {
        if (attFileIds == null || attFileIds.isEmpty()) {
            return new ArrayList<>(0);
        }
        DynamicObject[] rows = new HRBaseServiceHelper(ATT_FILE_ENTITY)
                .loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", attFileIds)});
        return new ArrayList<>(Arrays.asList(rows));
    }

    /** Keeps the rows whose version (bsed..bsled) and file period (startdate..enddate) overlap the range. */
    @Override
    public List<DynamicObject> filterAttFileByDateRange(List<DynamicObject> attFiles, Date startDate, Date endDate) {
        if (attFiles == null) {
            return Collections.emptyList();
        }
        List<DynamicObject> result = new ArrayList<>(attFiles.size());
        for (DynamicObject row : attFiles) {
            if (overlaps(row.getDate("bsed"), row.getDate("bsled"), startDate, endDate)
                    && overlaps(row.getDate("startdate"), row.getDate("enddate"), startDate, endDate)) {
                result.add(row);
            }
        }
        return result;
    }

    /** A window's end date covers its whole day. */
    public static boolean overlaps(Date from, Date to, Date startDate, Date endDate) {
        if (endDate != null && from != null && from.after(endDate)) {
            return false;
        }
        return startDate == null || to == null || !to.before(WTCDateUtils.getZeroDate(startDate));
    }
}
