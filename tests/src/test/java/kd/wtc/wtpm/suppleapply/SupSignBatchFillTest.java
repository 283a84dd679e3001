package kd.wtc.wtpm.suppleapply;

import static kd.wtc.wtpm.TestData.date;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.stub.FormView;
import kd.bos.form.stub.Host;
import kd.bos.list.stub.ListView;
import kd.bos.orm.stub.Store;
import kd.wtc.wtpm.TestData;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;

/** Job 5: filling the batch supplementary-sign bill wtpm_supsignbatch. */
public class SupSignBatchFillTest {

    @Before
    public void loadData() {
        TestData.reset("batch-base");
    }

    @Test
    public void orgWithExcludedPersonExtraPersonAndShiftPoints() {
        FormView view = Host.open("wtpm_supsignbatch", OperationStatus.ADDNEW, null, null);
        // Sets the bill's organisation, then switches on the organisation mode and fills the first
        // organisation row.
        view.setValue("org", 1L);
        view.setValue("withorg", true);
        view.setValue("orgtype", "haos_adminorghr", 0);
        view.setValue("orgclass", 901L, 0);
        // The exclude-person field on row 0 is enabled once the row has an organisation.
        assertEquals(Boolean.TRUE, view.getEnable(0, "excperson"));
        // Dept 901 and its team 902 hold files 301 and 302; 302 is excluded.
        view.f7("excperson", 0);
        // The picker offers only the two files held under department 901 and team 902.
        ListView picker = (ListView) view.getChildView("bos_list");
        assertEquals(2, picker.getRows().size());
        picker.selectRows(302L);
        // Closing the picker with its selection writes 302 into the row's excluded persons.
        picker.closeWith(picker.getSelectedRows());
        DynamicObject bill = view.getModel().getDataEntity();
        // With 302 excluded, the files the bill covers reduce to {301}.
        assertEquals(new HashSet<>(Arrays.asList(301L)), SignCardBatchService.getCurrentAttFiles(bill));

        // A person picked as extra person stays in even when his org row excludes him.
        view.setValue("withperson", true);
        // The toolbar button opens a picker for extra persons.
        view.itemClick("toobarextraperson", "addextraperson");
        picker = (ListView) view.getChildView("bos_list");
        picker.selectRows(302L);
        picker.closeWith(picker.getSelectedRows());
        DynamicObject extra = bill.getDynamicObjectCollection("entryentityperson").get(0);
        // The extra row is filled with person 102, the owner of file 302.
        assertEquals(102L, extra.getLong("attperson.id"));
        assertEquals(new HashSet<>(Arrays.asList(301L, 302L)), SignCardBatchService.getCurrentAttFiles(bill));

        // Choosing shift 5001 fills the punch-point entry with one row per shift point.
        view.setValue("shiftboid", 5001L);
        DynamicObjectCollection points = bill.getDynamicObjectCollection("entryentity");
        assertEquals(2, points.size());
        // Punch point, time in seconds, shift range and take-card rule: 32400 is 09:00, with a
        // range of 08:00-09:30.
        assertEquals("on 32400 08:00-09:30 1", point(points.get(0)));
        // 64800 = 18 × 3600, which is 18:00, with a range of 17:30-19:00.
        assertEquals("off 64800 17:30-19:00 1", point(points.get(1)));
    }

    @Test
    public void businessUnitRowBringsItsFilesLessTheExcluded() {
        FormView view = Host.open("wtpm_supsignbatch", OperationStatus.ADDNEW, null, null);
        view.setValue("org", 1L);
        view.setValue("withorg", true);
        view.setValue("orgtype", "bos_org", 0);
        // A business-unit row for org 1 covers both files, and then 302 is excluded.
        view.setValue("orgclass", 1L, 0);
        view.f7("excperson", 0);
        ListView picker = (ListView) view.getChildView("bos_list");
        picker.selectRows(302L);
        picker.closeWith(picker.getSelectedRows());
        view.setValue("startdate", date("2026-03-03"), 0);
        view.setValue("enddate", date("2026-03-03"), 0);
        view.setValue("suppleworktime", 32400, 0);
        view.setValue("timezone", 801L, 0);
        view.setValue("applyreason", 501L, 0);
        view.invokeOperation("saveofsave");

        // Only file 301 gets a detail row for the single day 03-03.
        List<DynamicObject> rows = Store.load("wtpm_supsignlist", null, null);
        assertEquals(1, rows.size());
        assertEquals(301L, rows.get(0).getLong("attfile.id"));
    }

    @Test
    public void endBeforeStartGivesTipAndStopsTheSave() {
        FormView view = Host.open("wtpm_supsignbatch", OperationStatus.ADDNEW, null, null);
        view.setValue("withperson", true);
        view.setValue("exteaattfile", 301L, view.addRow("entryentityperson"));
        view.setValue("startdate", date("2026-03-03"), 0);
        view.setValue("enddate", date("2026-03-02"), 0);
        // The tip comes as soon as the end date is set before the start date, before any save.
        assertEquals(Arrays.asList(SupSignKDString.startCanNotAfterEnd()), view.getTipNotifications());

        assertNull(view.invokeOperation("saveofsave"));
        // The save adds a second tip naming the offending row number (1), returns null, and stores
        // no bill.
        assertEquals(String.format(SupSignKDString.startCanNotAfterEndIndex(), 1), view.getTipNotifications().get(1));
        assertTrue(Store.load("wtpm_supsignbatch", null, null).isEmpty());
    }

    private static String point(DynamicObject row) {
        // Joins the four punch-point fields with single spaces so a row can be compared as one
        // string.
        return row.getString("punchcardpoint") + " " + row.getInt("shifttime") + " " + row.getString("shiftrange")
                + " " + row.getString("takecardrule");
    }
}
