package kd.wtc.wtpm.business.cardmatch;

import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.load;
import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.multiPoints;
import static kd.wtc.wtpm.business.cardmatch.CardMatchFixture.runJob;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import kd.bos.orm.stub.Store;

/**
 * Which punch the take-card rules of the multi-card shift (09:00 sign-on, 18:00 sign-off, UTC+8)
 * make effective for person 1001 on yesterday, run from CardMatchTask.
 */
public class TakeCardRuleTest {

    @Before
    public void loadBase() {
        Store.clear();
        load("cardmatch-base");
    }

    @Test
    public void earliestAndLatestTakeTheEdgesOfTheBeforeAndAfterScopes() {
        // Sign-on: earliest, 30 minutes before; sign-off: latest, 60 minutes after. Edges count.
        load("cardmatch-rules", "scopes");
        runJob();
        assertEquals(Arrays.asList("D 08:30", "D 19:00"), multiPoints(1001));
    }

    @Test
    public void nearestTakesTheClosestPunchAndSettlesATieBySameLen() {
        // Punches 08:30, 08:50, 09:10: 08:50 and 09:10 are both 10 minutes from 09:00.
        load("cardmatch-rules", "nearest-tie-earlier");
        runJob();
        assertEquals(Arrays.asList("D 08:50", null), multiPoints(1001));

        load("cardmatch-rules", "nearest-tie-later");
        runJob();
        assertEquals(Arrays.asList("D 09:10", null), multiPoints(1001));
    }

    @Test
    public void forwardAndBackwardTakeTheClosestPunchOnTheirSideOfTheMustPoint() {
        load("cardmatch-rules", "forward-backward");
        runJob();
        assertEquals(Arrays.asList("D 08:58", "D 18:03"), multiPoints(1001));
    }

    @Test
    public void neighbourDaysStoredPointsBoundScopesThatReachIntoThem() {
        // Scopes reach from D-1 21:00 to D+1 09:00. The stored match of D-1 ends with its 23:05
        // punch and the one of D+1 starts with its 08:30 punch, so neither may be taken for D.
        load("cardmatch-rules", "neighbour-days");
        runJob();
        assertEquals(Arrays.asList("D 08:50", "D 18:10"), multiPoints(1001));
    }
}
