package kd.wtc.wtpm.suppleapply;

import static kd.wtc.wtpm.TestData.date;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.stub.FormView;
import kd.bos.form.stub.Host;
import kd.bos.list.stub.ListView;
import kd.wtc.wtpm.TestData;

/** Job 8: the task log list of batch supplementary signs, its detail tabs and exception popup. */
public class BillApplyTaskLogTest {

    @Before
    public void loadData() {
        // "batch-logs" holds the stored logs 9101 (finished) and 9102 (running).
        TestData.reset("batch-logs");
    }

    @Test
    public void logShowsCostAndOpensTabsDetailsAndExceptions() {
        ListView logs = Host.openList("wtpm_supsigntasklog",
                Collections.singletonMap("taskCategory", (Object) "wtpm_supsign"));
        // The list order is not fixed, so the row index of log 9101 is worked out: 0 if it comes
        // first, otherwise 1.
        int row = logs.getRows().get(0).getLong("id") == 9101L ? 0 : 1;
        // The task's time cost is shown as HH:mm:ss.
        assertEquals("01:02:03", logs.getCell(row, "task.timecost"));

        logs.clickLink("task_failedattfile", row);
        FormView detail = logs.getChildView("wtpm_supsigntasklogdetail");
        assertEquals(date("2026-03-02"), detail.getModel().getValue("startdate"));
        Tab tab = detail.getControl("tabap");
        // Tab captions end with the row count in full-width parentheses: 2 in total, 1 and 1 on
        // the next two tabs.
        assertTrue(text(tab, 0).endsWith("（2）") && text(tab, 1).endsWith("（1）") && text(tab, 2).endsWith("（1）"));
        // The embedded list on the first tab holds only the failed file row, 9302.
        ListView failed = (ListView) detail.getChildView("wtbs_rimlesslist");
        assertEquals(1, failed.getRows().size());
        assertEquals(9302L, failed.getRows().get(0).getLong("id"));

        detail.selectTab("tabap", "totaltab");
        // The embedded list is fetched again after the tab switch, because selecting a tab swaps
        // in a new list holding both rows.
        ListView all = (ListView) detail.getChildView("wtbs_rimlesslist");
        assertEquals(2, all.getRows().size());
        int failRow = all.getRows().get(0).getLong("id") == 9302L ? 0 : 1;
        // With exactly two rows, 1 - failRow is the other (successful) row, which has no
        // description.
        assertNull(all.getCell(1 - failRow, "desc"));
        all.clickLink("desc", failRow);
        ListView exceptions = (ListView) all.getChildView("bos_list");
        assertEquals(1, exceptions.getRows().size());
        // The failed row's exception list has one entry with its stored text.
        assertEquals("out of file period", exceptions.getRows().get(0).getString("exinfo"));
    }

    @Test
    public void runningTaskCannotBeOpened() {
        ListView logs = Host.openList("wtpm_supsigntasklog",
                Collections.singletonMap("taskCategory", (Object) "wtpm_supsign"));
        // Finds the row of the running log 9102 the same way as above.
        int row = logs.getRows().get(0).getLong("id") == 9102L ? 0 : 1;
        logs.clickLink("task_runattfile", row);
        assertEquals(1, logs.getTipNotifications().size());
        // The tip replaces the detail form; no detail view is opened.
        assertNull(logs.getChildView("wtpm_supsigntasklogdetail"));
    }

    private static String text(Tab tab, int index) {
        return ((TabPage) tab.getItems().get(index)).getText().toString();
    }
}
