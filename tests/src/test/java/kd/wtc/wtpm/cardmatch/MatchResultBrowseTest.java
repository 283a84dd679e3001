/*
 * Builds one finished match run through CardMatchManualTest's helpers, then adds a still-running
 * run from the "match-runs" data, and browses both from the match result list. On the list it
 * checks the cost column, the per-state counts and the refusal to open an unfinished run. Through
 * the failed count's link it reaches the task detail form, where it checks the tab captions, the
 * failed list, that row's exceptions and the success tab.
 */
package kd.wtc.wtpm.cardmatch;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.Control;
import kd.bos.form.stub.FormView;
import kd.bos.form.stub.Host;
import kd.bos.list.stub.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtpm.TestData;

/** Job 14: browsing match runs from the match result list down to a failed file's exceptions. */
public class MatchResultBrowseTest {

    @Before
    public void loadData() {
        TestData.reset("match-base");
    }

    @Test
    public void runShowsCostTabCountsRowsByStateAndTheFailedFilesExceptions() throws Exception {
        CardMatchManualTest.runMatch(CardMatchManualTest.openMatchForm());
        HRBaseServiceHelper tasks = new HRBaseServiceHelper("wtpm_matchtask");
        DynamicObject task = tasks.loadDynamicObjectArray(null)[0];
        // 90061000 read as milliseconds is 90061 s, that is 25 h (90000 s) plus 61 s, which the
        // cost column must show as "25小时1分钟1秒".
        task.set("timecost", 90061000L);
        tasks.save(new DynamicObject[]{task});
        // Another run, still running, with an exception row of the same file.
        TestData.load("match-runs");

        ListView list = Host.openList("wtpm_matchresult", null);
        // The test doesn't rely on the list's row order: done is the index of the finished run,
        // found as the row whose neighbour carries version "V-RUNNING", and 1 - done is the
        // running one.
        int done = list.getRows().get(0).getString("version").equals("V-RUNNING") ? 1 : 0;
        assertEquals("25小时1分钟1秒", list.getRows().get(done).getString("cost"));
        // The running run has no cost yet, so its cell is the empty string.
        assertEquals("", list.getRows().get(1 - done).getString("cost"));
        assertEquals("2 1 1", list.getCell(done, "task_runattperson") + " " + list.getCell(done, "task_succeedattperson")
                + " " + list.getCell(done, "task_failedattperson"));
        // Clicking the version of the unfinished run gives only the tip "任务未完成".
        list.clickLink("version", 1 - done);
        assertEquals(Collections.singletonList("任务未完成"), list.getTipNotifications());

        list.clickLink("task_failedattperson", done);
        FormView detail = list.getChildView("wtpm_cardmatchtaskdetail");
        List<String> captions = new ArrayList<>();
        // Each tab page's caption carries its count in full-width brackets, so the captions are
        // compared as one list string.
        for (Control page : ((Tab) detail.getControl("tabap")).getItems()) {
            captions.add(((TabPage) page).getText().toString());
        }
        assertEquals("[执行档案数（3）, 成功（2）, 失败（1）]", captions.toString());
        ListView failed = (ListView) detail.getChildView("wtbs_rimlesslist");
        assertEquals("[2013 FAIL 查看详情]", rows(failed, "attfile", "taskdetailstate", "desc"));
        // The "查看详情" link of the failed row opens its exception rows in a child "bos_list".
        failed.clickLink("desc", 0);
        ListView exceptions = (ListView) failed.getChildView("bos_list");
        assertEquals("[2013 考勤档案未设置时区信息]", rows(exceptions, "attfileid", "exinfo"));

        // Selecting the success tab swaps the detail form's "wtbs_rimlesslist" child, so the list
        // is fetched again.
        detail.selectTab("tabap", "successtab");
        ListView succeeded = (ListView) detail.getChildView("wtbs_rimlesslist");
        // Successful rows have an empty desc, which leaves a trailing space after "SUCCESS" in
        // each row's text.
        assertEquals("[2011 SUCCESS , 2012 SUCCESS ]", rows(succeeded, "attfile", "taskdetailstate", "desc"));
    }

    /**
     * Joins the named fields of each row with single spaces and returns the rows in List.toString
     * form, e.g. "[2011 SUCCESS , 2012 SUCCESS ]".
     */
    private static String rows(ListView list, String... fields) {
        List<String> rows = new ArrayList<>();
        for (DynamicObject row : list.getRows()) {
            StringBuilder text = new StringBuilder();
            for (String field : fields) {
                // The separator is added only before a field that is not the first, so no row text
                // starts with a space, while an empty field still keeps its separator.
                text.append(text.length() == 0 ? "" : " ").append(row.getString(field));
            }
            rows.add(text.toString());
        }
        return rows.toString();
    }
}
