/*
 * Defines two read-only sets of match status codes, where the failure set is the full set without
 * code "1".
 */
package kd.wtc.wtpm.constants.suppleapply;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Set;

public interface BillApplyTaskConstants {

    Set<String> ALL_MATCH_STATUS = Collections.unmodifiableSet(Sets.newHashSet("1", "2", "3"));

    Set<String> FAIL_MATCH_STATUS = Collections.unmodifiableSet(Sets.newHashSet("2", "3"));


}
