package kd.wtc.wtpm.business.cardmatch;

import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.checkPoints;
import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.detailStates;
import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.exInfos;
import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.load;
import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.multiPoints;
import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.oncePoint;
import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.runJob;
import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.subTask;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import kd.bos.orm.stub.Store;

/** Job 12: the scheduled card match of yesterday, from CardMatchTask.execute. */
public class CardMatchTaskTest {

    @Before
    public void clearStore() {
        Store.clear();
    }

    @Test
    public void scheduledRunMatchesYesterdayForEveryAttendanceFile() {
        // Person 1001: multi-card shift, two morning punches, a rest-time punch, no evening punch.
        // Person 1002: once-card shift on file 2012; a second file 2013 without a time zone.
        load("cardmatch-base");
        load("cardmatch-job");

        runJob();

        assertEquals(Arrays.asList("D 08:40", null), multiPoints(1001));
        assertEquals(Collections.singletonList("D 12:05"), checkPoints(1001));
        assertEquals("D 09:10", oncePoint(1002));
        assertEquals(Collections.singletonMap(2013L, "D 考勤档案未设置时区信息"), exInfos());
        assertEquals("{2011=SUCCESS, 2012=SUCCESS, 2013=FAIL}", detailStates().toString());
        assertEquals("1:FINISHED files 3/1 persons 2/1", subTask());
    }
}
