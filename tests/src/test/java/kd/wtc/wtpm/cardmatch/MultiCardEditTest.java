/*
 * Tests the multi-card day editor that the multi-card list opens by "update" for person 1001's May
 * 10 record. The first test moves the day's first punch to May 9 as tag E and its last punch to
 * May 11 as tag F, then checks the stored tag logs, the re-matched days and that May 10 then has
 * nothing to edit. The second test checks that an illegal tag, or a target day with no shift,
 * gives a tip and stores nothing. tagLogs and points turn stored rows into short strings for these
 * checks.
 */
package kd.wtc.wtpm.cardmatch;

import static kd.wtc.wtpm.TestData.date;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.stub.FormView;
import kd.bos.form.stub.Host;
import kd.bos.list.stub.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtpm.TestData;

/**
 * Job 15: re-tagging a multi-card day (MultiCardList op "update", MultiCardEditPlugin "confirm").
 * Person 1001 has a 09:00-18:00 multi-card shift on May 9-11; May 9 and 10 are matched, May 11 has no row.
 */
public class MultiCardEditTest {

    /**
     * Primary key of person 1001's May 10 record, which openEditor selects in the list.
     */
    private static final long MAY_10 = 9102L;

    @Before
    public void loadData() {
        TestData.reset("multicard-days");
    }

    @Test
    public void confirmMovesFirstAndLastPointToAdjacentDaysAndRematchesTheDay() {
        ListView list = Host.openList("wtpm_multicard", null);
        FormView edit = openEditor(list);
        // One entry row per punch of the day, 08:40 and 18:30.
        assertEquals(2, edit.getModel().getEntryEntity("entryentity").size());

        edit.setValue("pointtag", "E", 0);
        edit.setValue("pointtag", "F", 1);
        edit.invokeOperation("confirm");

        assertTrue(edit.isClosed());
        // Each log reads "vesting day, worktag, tag, punch": the 08:40 punch vests on 05-09 with
        // worktag 1 and tag E, and the 18:30 punch on 05-11 with worktag 0 and tag F.
        assertEquals(Arrays.asList("05-09 1 E 10 08:40", "05-11 0 F 10 18:30"), tagLogs());
        // May 9 keeps its own 08:50 A row and gains the 08:40 E punch, May 10's rows lose their
        // points, and May 11, which had no row before, now starts with 18:30 F.
        assertEquals(Arrays.asList("09 08:50/A", "10 08:40/E"), points("2024-05-09"));
        assertEquals(Arrays.asList("-/", "-/"), points("2024-05-10"));
        assertEquals(Arrays.asList("10 18:30/F", "-/"), points("2024-05-11"));

        // The re-matched day keeps no UTC point, so the editor has nothing to change.
        int opened = list.getChildViews().size();
        // shiftdate is compared through day(), which keeps only the yyyy-MM-dd part of the date.
        list.selectRows(list.getRows().stream().filter(row -> "2024-05-10".equals(day(row.getDate("shiftdate"))))
                .findFirst().get().getPkValue());
        list.invokeOperation("update");
        assertEquals(Collections.singletonList("无需修改"), list.getTipNotifications());
        assertEquals(opened, list.getChildViews().size());
    }

    @Test
    public void illegalTagOrAdjacentDayWithoutShiftGivesTipAndChangesNothing() {
        FormView edit = openEditor(Host.openList("wtpm_multicard", null));
        // F on the first punch (08:40) is illegal, and the first tip says it may only become the
        // previous shift's off-duty punch.
        edit.setValue("pointtag", "F", 0);
        edit.invokeOperation("confirm");

        // Deleting duty shift 4003 leaves May 11 without a shift, as the second tip shows.
        new HRBaseServiceHelper("wtbs_dutyshift").deleteByFilter(new QFilter[] {new QFilter("id", "=", 4003L)});
        // The first tag goes back to A, so that only the F on the last punch is checked.
        edit.setValue("pointtag", "A", 0);
        edit.setValue("pointtag", "F", 1);
        edit.invokeOperation("confirm");

        // Both failed confirms add their tip to the same form; neither closes the form, writes a
        // log or changes May 10, and May 11 still has no record.
        assertEquals(Arrays.asList("2024-05-10 08:40:00只可改为前一个班次下班卡", "2024-05-11未设置排班"),
                edit.getTipNotifications());
        assertFalse(edit.isClosed());
        assertEquals(Collections.emptyList(), tagLogs());
        assertEquals(Arrays.asList("10 08:40/A", "10 18:30/A"), points("2024-05-10"));
        assertEquals(Collections.emptyList(), points("2024-05-11"));
    }

    /**
     * Selects the May 10 record, opens the editor through the list's "update" and checks that its
     * two rows hold the day's punches.
     */
    private static FormView openEditor(ListView list) {
        list.selectRows(MAY_10);
        list.invokeOperation("update");
        FormView edit = list.getChildView("wtpm_multicardedit");
        SimpleDateFormat format = new SimpleDateFormat("dd HH:mm");
        assertEquals("10 08:40", format.format((Date) edit.getModel().getValue("signpoint", 0)));
        assertEquals("10 18:30", format.format((Date) edit.getModel().getValue("signpoint", 1)));
        return edit;
    }

    /** "vesting day, worktag, tag, punch" of each stored log. */
    private static List<String> tagLogs() {
        List<String> result = new ArrayList<>();
        // All stored tag logs are read, with no filter, in the order the store gives them.
        for (DynamicObject log : new HRBaseServiceHelper("wtpm_pointtaglog").loadDynamicObjectArray(null)) {
            result.add(new SimpleDateFormat("MM-dd").format(log.getDate("vestingdate")) + " " + log.getString("worktag")
                    + " " + log.getString("pointtag") + " " + new SimpleDateFormat("dd HH:mm").format(log.getDate("multipoint")));
        }
        return result;
    }

    /** "day-of-month time/tag" of each entry row of the person's record for the day ("-/" when empty). */
    private static List<String> points(String day) {
        List<String> result = new ArrayList<>();
        for (DynamicObject row : new HRBaseServiceHelper("wtpm_multicard").loadDynamicObjectArray(new QFilter[] {
                new QFilter("shiftdate", "=", date(day)), new QFilter("attperson", "=", 1001L)})) {
            for (DynamicObject entry : row.getDynamicObjectCollection("entryentity")) {
                Date point = entry.getDate("effectivepoint");
                // A row without an effective point shows "-", and a row without a tag leaves
                // nothing after the slash.
                result.add((point == null ? "-" : new SimpleDateFormat("dd HH:mm").format(point)) + "/" + entry.getString("pointtag"));
            }
        }
        return result;
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
