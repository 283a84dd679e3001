/*
 * Tests saving and submitting a sign-card application from its form. The shared builder fills a
 * new application with two attendance files, 301 and 302, over two days at 09:00. The tests then
 * check the stored detail rows, the task detail and exception rows written by the background
 * check, and the counts on the result form. The result form appears only after the task form is
 * closed. The shared rows helper is also statically imported by the list and operation tests.
 */
package kd.wtc.wtpm.signcardapply;

import static kd.wtc.wtpm.TestData.date;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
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
import kd.wtc.wtpm.TestData;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;

/** Job 6 for the sign-card application: save/submit from the form, background task, result form. */
public class SignCardApplyBillTest {

    @Before
    public void loadData() {
        // Reloads the "batch-base" data set before every test, so rows stored by an earlier save
        // cannot change the counts asserted here.
        TestData.reset("batch-base");
    }

    /** Files 301 (valid all March) and 302 (valid from 03-03) apply for 03-02..03-03 at 09:00. */
    private FormView fillNewApplication() {
        // Opens an empty form in add-new mode with no primary key, so the first save creates the
        // bill.
        FormView view = Host.open("wtpm_signcardapply", OperationStatus.ADDNEW, null, null);
        view.setValue("withperson", true);
        // Each added person row gets its own file; the row index returned by addRow is used so the
        // two files land in separate rows.
        view.setValue("exteaattfile", 301L, view.addRow("entryentityperson"));
        view.setValue("exteaattfile", 302L, view.addRow("entryentityperson"));
        view.setValue("startdate", date("2026-03-02"), 0);
        view.setValue("enddate", date("2026-03-03"), 0);
        // The time is given in seconds from midnight: 32400 = 9 × 3600, which is 09:00.
        view.setValue("suppleworktime", 32400, 0);
        view.setValue("timezone", 801L, 0);
        view.setValue("applyreason", 501L, 0);
        return view;
    }

    @Test
    public void saveRunsTheTaskAndShowsItsCounts() {
        FormView view = fillNewApplication();
        view.invokeOperation("saveofsave");

        // The id exists only after the save, so it is read from the form's data entity rather than
        // set by the test.
        long billId = view.getModel().getDataEntity().getLong("id");
        // Two info rows for a two-day range; because rows sorts by id, get(1) is the second one,
        // whose point combines 03-03 with 09:00.
        List<DynamicObject> infos = rows("wtpm_signcardinfo", "billid", billId);
        assertEquals(2, infos.size());
        assertEquals(date("2026-03-03 09:00:00"), infos.get(1).getDate("signpoint"));
        // Three detail rows from four file-days: file 301 gets both days, and file 302 gets only
        // 03-03. The next line checks that 302 has a single row.
        assertEquals(3, rows("wtpm_signcardlist", "billid", billId).size());
        assertEquals(1, rows("wtpm_signcardlist", "attfile", 302L).size());
        assertEquals("1", detailOf(301L).getString("matchstatus"));
        // File 302 passes one of its two days and is stored with status "3", while file 301, which
        // passes both, gets "1".
        assertEquals("3", detailOf(302L).getString("matchstatus"));
        List<DynamicObject> ex = Store.load("wtpm_signcardexdetail", null, null);
        assertEquals(1, ex.size());
        assertEquals(302L, ex.get(0).getLong("attfileid"));
        // The one exception row is file 302 on 03-02, the day it failed.
        assertEquals(date("2026-03-02"), ex.get(0).getDate("evadate"));

        // The result form is looked up only after the task form is closed, which is what brings it
        // up.
        view.getChildView("wtbs_taskform").close();
        FormView result = view.getChildView("wtpm_supsigntaskresult");
        // Totals traced: 2 files × 2 days = 4 cards; 301 succeeds with 2 cards; 302 is partial
        // with 1 failed card; no file fails outright.
        assertEquals("2", text(result, "total"));
        assertEquals("4", text(result, "totalcard"));
        assertEquals("1", text(result, "successtotal"));
        assertEquals("2", text(result, "successcard"));
        assertEquals("1", text(result, "parttotal"));
        assertEquals("1", text(result, "partfailcard"));
        assertEquals("0", text(result, "failtotal"));
    }

    @Test
    public void submitOfTheUnchangedBillKeepsItsRowsAndSubmitsThem() {
        FormView view = fillNewApplication();
        view.invokeOperation("saveofsave");
        // The task form from the save is closed before submitting.
        view.getChildView("wtbs_taskform").close();
        long billId = view.getModel().getDataEntity().getLong("id");
        List<Object> ids = new ArrayList<>();
        for (DynamicObject row : rows("wtpm_signcardlist", "billid", billId)) {
            // After save every detail row is in status "A" and valid; their primary keys are kept
            // for comparison after the submit.
            assertEquals("A", row.getString("billstatus"));
            assertEquals(Boolean.TRUE, row.get("isvalid"));
            ids.add(row.getPkValue());
        }

        view.invokeOperation("saveofsubmit");

        List<Object> after = new ArrayList<>();
        for (DynamicObject row : rows("wtpm_signcardlist", "billid", billId)) {
            assertEquals("D", row.getString("billstatus"));
            assertEquals(Boolean.TRUE, row.get("isvalid"));
            after.add(row.getPkValue());
        }
        // Equal key lists in the same id order show that submitting an unchanged bill moves the
        // existing rows to "D" instead of replacing them.
        assertEquals(ids, after);
        // One task log from the save and one from the submit.
        assertEquals(2, Store.load("wtpm_signcardtasklog", null, null).size());
    }

    @Test
    public void noPersonStopsTheSaveWithItsMessage() {
        FormView view = fillNewApplication();
        // Turning off the person option after filling leaves the bill with no attendance file to
        // check.
        view.setValue("withperson", false);

        // A stopped operation returns null; the test then checks that nothing was stored and that
        // no task or result form was opened.
        assertNull(view.invokeOperation("saveofsave"));
        assertEquals(Arrays.asList(SupSignKDString.noAttFile()), view.getMessages());
        assertTrue(Store.load("wtpm_signcardapply", null, null).isEmpty());
        assertTrue(view.getChildViews().isEmpty());
    }

    private static DynamicObject detailOf(long attFileId) {
        // Takes the first task-detail row for the file, so it assumes the file has at least one.
        return rows("wtpm_signcardtaskdetail", "attfileid", attFileId).get(0);
    }

    /**
     * Loads an entity's rows where one field equals a value, sorted by id so list positions follow
     * creation order.
     */
    static List<DynamicObject> rows(String entity, String field, Object value) {
        return Store.load(entity, new QFilter[] {new QFilter(field, "=", value)}, "id");
    }

    private static String text(FormView view, String label) {
        // The control is cast to Label, so the key must name a label on the given form.
        return ((Label) view.getControl(label)).getText();
    }
}
