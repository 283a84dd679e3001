package kd.wtc.wtpm.cardmatch;

import static kd.wtc.wtpm.TestData.date;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Label;
import kd.bos.form.stub.FormView;
import kd.bos.form.stub.Host;
import kd.bos.list.stub.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtpm.TestData;

/** Job 13: a manual card match from the match result list to the overview of its counts. */
public class CardMatchManualTest {

    @Before
    public void loadData() {
        TestData.reset("match-base");
    }

    @Test
    public void matchOfPickedFileAndOrgLessExcludedShowsOverviewCounts() {
        FormView form = openMatchForm();
        String version = (String) form.getModel().getValue("version");
        assertFalse(version.isEmpty());

        runMatch(form);

        DynamicObject[] results = new HRBaseServiceHelper("wtpm_matchresult").loadDynamicObjectArray(null);
        assertEquals(1, results.length);
        assertEquals(version, results[0].getString("version"));
        // The task form closed with "taskCallBack": files 2001 and 2002 match, 2003 has no time zone,
        // 2004 is excluded.
        FormView overview = form.getChildView("wtpm_matchoverview");
        assertEquals("3 2 0 1", text(overview, "allnum") + " " + text(overview, "oknum") + " "
                + text(overview, "halfnum") + " " + text(overview, "failnum"));
        // A click on the finished task (MatchTaskClick) opens the overview again.
        form.clickTask(results[0].getLong("task.id"));
        assertNotSame(overview, form.getChildView("wtpm_matchoverview"));
        assertEquals("3", text(form.getChildView("wtpm_matchoverview"), "allnum"));
    }

    @Test
    public void leafOrgMatchesItsOwnFilesAndEachMistakeGivesItsMessage() {
        FormView form = openMatchForm();
        form.setValue("enddate", date("2024-05-09"));
        form.invokeOperation("match");
        assertEquals(Collections.singletonList("开始日期不能大于结束日期"), form.getErrorNotifications());

        // Neither an admin org nor a person chosen.
        form.setValue("enddate", date("2024-05-10"));
        form.invokeOperation("match");
        assertEquals(Collections.singletonList("日期范围内不存在有效档案信息，请重新选择组织或者人员信息。"),
                form.getMessages());

        // Org 301 has no sub-org; its own files 2002 and 2004 are matched.
        form.setValue("selectorg", Boolean.TRUE);
        int row = form.addRow("orgentity");
        form.setValue("orgtype", "haos_adminorghr", row);
        // Before its org is chosen, the row's excluded-person picker offers nobody.
        form.f7("excludeattperson", row);
        assertTrue(((ListView) form.getChildView("bos_listf7")).getRows().isEmpty());
        form.setValue("orgname", 301L, row);
        form.invokeOperation("match");
        assertEquals("2", text(form.getChildView("wtpm_matchoverview"), "allnum"));

        // The same version again.
        HRBaseServiceHelper results = new HRBaseServiceHelper("wtpm_matchresult");
        String version = (String) form.getModel().getValue("version");
        form.invokeOperation("match");
        assertEquals(version + "任务已存在", form.getErrorNotifications().get(1));
        assertEquals(1, results.loadDynamicObjectArray(null).length);
    }

    /** From the result list: a new match of 2024-05-10 for file 2001 and admin org 300 less file 2004. */
    static FormView runMatch(FormView form) {
        form.setValue("selectperson", Boolean.TRUE);
        form.invokeOperation("addattperson");
        ListView picker = (ListView) form.getChildView("bos_list");
        picker.selectRows(2001L);
        picker.closeWith(picker.getSelectedRows());
        // Admin org 300 and its sub-org 301 hold files 2002, 2003 and 2004.
        form.setValue("selectorg", Boolean.TRUE);
        int row = form.addRow("orgentity");
        form.setValue("orgtype", "haos_adminorghr", row);
        form.setValue("orgname", 300L, row);
        // The excluded-person picker offers the files of org 300 and its sub-orgs, not file 2001.
        form.f7("excludeattperson", row);
        List<Object> offered = new ArrayList<>();
        for (DynamicObject file : ((ListView) form.getChildView("bos_listf7")).getRows()) {
            offered.add(file.getPkValue());
        }
        assertTrue(offered.containsAll(Arrays.asList(2002L, 2003L, 2004L)) && !offered.contains(2001L));
        form.setValue("excludeattperson", new Object[]{2004L}, row);

        form.invokeOperation("match");
        return form;
    }

    static FormView openMatchForm() {
        ListView list = Host.openList("wtpm_matchresult", null);
        list.invokeOperation("match");
        FormView form = list.getChildView("wtpm_cardmatch");
        form.setValue("startdate", date("2024-05-10"));
        form.setValue("enddate", date("2024-05-10"));
        return form;
    }

    private static String text(FormView view, String label) {
        return ((Label) view.getControl(label)).getText();
    }
}
