package kd.wtc.wtpm.suppleapply;

import static kd.wtc.wtpm.TestData.date;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Label;
import kd.bos.form.stub.FormView;
import kd.bos.form.stub.Host;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.stub.Store;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtpm.TestData;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;

/** Job 6: saving the batch bill runs its background task, whose end opens the result form. */
public class SupSignBatchTaskTest {

    @Before
    public void loadData() {
        TestData.reset("batch-base");
    }

    @Test
    public void saveRunsTaskAndOpensResultWithCounts() {
        // File 302 starts on 03-03, so its check for 03-02 fails.
        FormView view = billFor("2026-03-02", "2026-03-03", 301L, 302L);
        view.invokeOperation("saveofsave");

        // Two info rows, one per day of the range 03-02..03-03.
        assertEquals(2, Store.load("wtpm_supsigninfo", null, null).size());
        // Persons 101 (file 301) and 102 (file 302): 302 gets no row for 03-02.
        assertEquals("101 03-02, 101 03-03, 102 03-03", listRows());
        // Reads file:status total/success/fail, so 301 passes both days and 302 passes one of two.
        assertEquals("301:1 2/2/0, 302:3 2/1/1", taskDetails());
        List<DynamicObject> ex = Store.load("wtpm_supsignexdetail", null, null);
        assertEquals(1, ex.size());
        assertEquals(302L, ex.get(0).getLong("attfileid"));
        assertEquals(date("2026-03-02"), ex.get(0).getDate("evadate"));

        // The task form has already closed itself when the task finished.
        assertEquals(true, view.getChildView("wtbs_taskform").isClosed());
        FormView result = view.getChildView("wtpm_supsigntaskresult");
        // Counters in labels() order: 2 files, 4 cards, 1 full success with 2 cards, 1 partial
        // with 1 success card and 1 failed card, and no full failure.
        assertEquals("2 4 1 2 1 1 1 0 0", labels(result));
        long taskId = Store.load("wtpm_supsigntask", null, null).get(0).getLong("id");
        // Clicking the task opens another result form, so the views are the task form plus two
        // result forms, three in all.
        view.clickTask(taskId);
        assertEquals(3, view.getChildViews().size());
        assertEquals(labels(result), labels(view.getChildView("wtpm_supsigntaskresult")));
    }

    @Test
    public void fileFailingEveryCheckGetsExceptionRowsAndNoListRows() {
        FormView view = billFor("2026-03-01", "2026-03-02", 302L);
        view.invokeOperation("saveofsave");

        // Both days fall before file 302 starts on 03-03, so no list rows are written and each day
        // gets its own exception row.
        assertEquals("", listRows());
        assertEquals("302:2 2/0/2", taskDetails());
        assertEquals(2, Store.load("wtpm_supsignexdetail", null, null).size());
        // Counters: 1 file and 2 cards, all failed.
        assertEquals("1 2 0 0 0 0 0 1 2", labels(view.getChildView("wtpm_supsigntaskresult")));
    }

    @Test
    public void shiftOtherThanTheScheduledOneIsRefusedNamingBoth() {
        FormView view = Host.open("wtpm_supsignbatch", OperationStatus.ADDNEW, null, null);
        view.setValue("org", 1L);
        view.setValue("withperson", true);
        view.setValue("exteaattfile", 301L, view.addRow("entryentityperson"));
        // Shift 5002 differs from the scheduled one; the added row holds its punch point.
        view.setValue("shiftboid", 5002L);
        view.addRow("entryentity");
        view.setValue("startdate", date("2026-03-02"), 0);
        view.setValue("enddate", date("2026-03-02"), 0);
        // 36000 = 10 × 3600, which is 10:00, matching the chosen 10-19 shift.
        view.setValue("suppleworktime", 36000, 0);
        view.setValue("timezone", 801L, 0);
        view.setValue("applyreason", 501L, 0);
        view.invokeOperation("saveofsave");

        assertEquals("", listRows());
        String exInfo = Store.load("wtpm_supsignexdetail", null, null).get(0).getString("exinfo");
        // The exception text ends by naming the scheduled shift 09-18 and the chosen shift 10-19
        // as not matching.
        assertTrue(exInfo, exInfo.endsWith("的班次为09-18与申请所选班次10-19不一致"));
    }

    @Test
    public void rowsWithoutDatesFailTheTaskWithAnExceptionRow() {
        // Null dates leave the single row without a range, so the task cannot compute days.
        FormView view = billFor(null, null, 301L);
        view.invokeOperation("saveofsave");

        DynamicObject task = Store.load("wtpm_supsigntask", null, null).get(0);
        // The task ends in FAIL with no calculated start date.
        assertEquals("FAIL", task.getString("matchstatus"));
        assertNull(task.getDate("calstartdate"));
        // Status "2" with all counts zero, plus one exception row; no result form is opened.
        assertEquals("301:2 0/0/0", taskDetails());
        assertEquals(1, Store.load("wtpm_supsignexdetail", null, null).size());
        assertNull(view.getChildView("wtpm_supsigntaskresult"));
    }

    @Test
    public void billWithRunningTaskGivesTip() {
        FormView view = billFor("2026-03-02", "2026-03-02", 301L);
        view.invokeOperation("saveofsave");
        HRBaseServiceHelper tasks = new HRBaseServiceHelper("wtpm_supsigntask");
        DynamicObject task = tasks.loadDynamicObject(new QFilter[0]);
        // Marks the saved task as RUNNING through the service helper, so the store holds a running
        // task for this bill.
        task.set("matchstatus", "RUNNING");
        tasks.save(new DynamicObject[] {task});

        // The submit is refused with a tip naming the bill number, and no second task log is
        // written.
        assertNull(view.invokeOperation("saveofsubmit"));
        String billNo = view.getModel().getDataEntity().getString("billno");
        assertEquals(String.format(SupSignKDString.billIsInTask(), billNo), view.getTipNotifications().get(0));
        assertEquals(1, Store.load("wtpm_supsigntasklog", null, null).size());
    }

    private static FormView billFor(String start, String end, Long... files) {
        FormView view = Host.open("wtpm_supsignbatch", OperationStatus.ADDNEW, null, null);
        view.setValue("org", 1L);
        view.setValue("withperson", true);
        for (Long file : files) {
            view.setValue("exteaattfile", file, view.addRow("entryentityperson"));
        }
        // A null text stays null instead of being passed to date().
        view.setValue("startdate", start == null ? null : date(start), 0);
        view.setValue("enddate", end == null ? null : date(end), 0);
        view.setValue("suppleworktime", 32400, 0);
        view.setValue("timezone", 801L, 0);
        view.setValue("applyreason", 501L, 0);
        return view;
    }

    private static String listRows() {
        List<String> rows = new ArrayList<>();
        for (DynamicObject row : Store.load("wtpm_supsignlist", null, null)) {
            // Each row becomes its person id and sign date as MM-dd, read through the info
            // reference.
            rows.add(row.getLong("attperson.id") + " "
                    + new java.text.SimpleDateFormat("MM-dd").format(row.getDate("supsigninfo.signdate")));
        }
        // Sorting makes the joined string independent of store order; with no rows it is "".
        rows.sort(null);
        return String.join(", ", rows);
    }

    private static String taskDetails() {
        List<String> rows = new ArrayList<>();
        for (DynamicObject row : Store.load("wtpm_supsigntaskdetail", null, null)) {
            // Formats each detail row as file:status total/success/fail.
            rows.add(row.getLong("attfileid") + ":" + row.getString("matchstatus") + " " + row.getInt("total") + "/"
                    + row.getInt("success") + "/" + row.getInt("fail"));
        }
        rows.sort(null);
        return String.join(", ", rows);
    }

    private static String labels(FormView result) {
        StringBuilder text = new StringBuilder();
        // Fixed label order that the expected strings in the tests follow.
        for (String key : new String[] {"total", "totalcard", "successtotal", "successcard", "parttotal",
            "partsuccesscard", "partfailcard", "failtotal", "failcard"}) {
            text.append(text.length() == 0 ? "" : " ").append(((Label) result.getControl(key)).getText());
        }
        return text.toString();
    }
}
