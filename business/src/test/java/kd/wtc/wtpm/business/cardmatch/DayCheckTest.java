/*
 * Checks that the scheduled match refuses a file-day that fails a precondition. Such a day gets an
 * exception row and a FAIL detail instead of stored punch results. Each test loads the base data
 * and a scenario, deletes one base row, runs the job and reads the outcome through
 * CardMatchFixture.
 */
package kd.wtc.wtpm.business.cardmatch;

import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.D;
import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.delete;
import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.detailStates;
import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.exInfos;
import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.load;
import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.multiPoints;
import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.oncePoint;
import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.runJob;
import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.subTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import kd.bos.orm.stub.Store;

/** The checks a file and a day must pass before their punches are matched (both persons have punches). */
public class DayCheckTest {

    @Before
    public void loadBase() {
        Store.clear();
        load("cardmatch-base");
    }

    @Test
    public void frozenDayAndDayWithoutShiftAreNotMatched() {
        load("cardmatch-daychecks", "frozen-and-no-shift");
        // Deleting after both loads keeps any scenario row with the same id from restoring it.
        delete("wtbs_dutyshift", 4012L);
        runJob();

        assertTrue(multiPoints(1001).isEmpty());
        assertEquals("no row", oncePoint(1002));
        assertEquals("{2011=D 已冻结日期不匹配, 2012=D 未设置排班}", exInfos().toString());
        assertEquals("{2011=FAIL, 2012=FAIL}", detailStates().toString());
        // Both files and both persons fail, so the failed counts equal the totals.
        assertEquals("1:FINISHED files 2/2 persons 2/2", subTask());
    }

    @Test
    public void fileWithoutModeOrStoppedFailsItsWholeRange() {
        load("cardmatch-daychecks", "no-mode-and-stopped");
        // The deletion runs after the scenario load, so the scenario cannot restore this mode row.
        delete("wtp_attfilemode", 2101L);
        runJob();

        assertTrue(multiPoints(1001).isEmpty());
        assertEquals("no row", oncePoint(1002));
        // These two messages embed the file's failing range as "start~end"; here both ends are D.
        String range = D + "~" + D;
        assertEquals("{2011=D " + range + "未设置考勤方式, 2012=D " + range + "停止考勤人员不匹配}", exInfos().toString());
        assertEquals("{2011=FAIL, 2012=FAIL}", detailStates().toString());
    }
}
