// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.history.service;

import java.util.Arrays;

import kd.bos.orm.query.QFilter;

/**
 * Filters over history-model rows (a business object "boid" kept as dated versions). Each row carries
 * "datastatus" ("1" valid, "2" valid but superseded; other values are not valid data) and
 * "iscurrentversion" (true on the one row that stands for the current version, whose id equals its boid;
 * false on the dated version rows, which carry bsed/bsled).
 */
public class WTCHisServiceHelper {

    public static QFilter dataStatusValidQFilter() {
        return new QFilter("datastatus", "in", Arrays.asList("1", "2"));
    }

    public static QFilter isCurrentVersion(boolean current) {
        return new QFilter("iscurrentversion", "=", current);
    }
}
