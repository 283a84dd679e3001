package kd.wtc.wtpm.suppleapply;

import static kd.wtc.wtpm.TestData.date;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Label;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.stub.FormView;
import kd.bos.form.stub.Host;
import kd.bos.list.stub.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.stub.Store;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.wtc.wtpm.TestData;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;

/** Jobs 1-4: the single supplementary-sign bill wtpm_supsignpc from its form to its punch cards. */
public class SupSignBillJobTest {

    @Before
    public void loadData() {
        // "supsign-bill" is reloaded before each test; the count-scope test saves a changed count
        // setting, which must not leak into other tests.
        TestData.reset("supsign-bill");
    }

    /** A new bill of person 101 with one row per "yyyy-MM-dd HH:mm" text, reason 501 on each row. */
    static FormView newBill(String... points) {
        FormView view = Host.open("wtpm_supsignpc", OperationStatus.ADDNEW, null, null);
        view.setValue("personid", 101L);
        view.setValue("attfile", 301L);
        for (int i = 0; i < points.length; i++) {
            // A new form already has one entry row, so rows are added only from the second point
            // on.
            if (i > 0) {
                view.addRow("entryentity");
            }
            view.setValue("signdate", date(points[i].substring(0, 10)), i);
            view.setValue("suppleworktime", Integer.parseInt(points[i].substring(11, 13)) * 3600, i);
            view.setValue("applyreason", 501L, i);
        }
        return view;
    }

    /**
     * With no filters it loads every row of the entity.
     */
    static List<DynamicObject> rows(String entity, QFilter... filters) {
        return Store.load(entity, filters, "id");
    }

    @Test
    public void job1FillBill() {
        FormView view = newBill("2026-12-14 09:00");
        DynamicObject row = view.getModel().getEntryEntity("entryentity").get(0);
        // The form combines the sign date and time into a sign point, and fills timezone 801 and
        // policy 701 by itself.
        assertEquals(date("2026-12-14 09:00"), row.getDate("signpoint"));
        assertEquals(801L, row.getLong("timezone.id"));
        assertEquals(701L, row.getLong("attpolicy"));
        assertTrue(((RichTextEditor) view.getControl("richtexteditorap")).getText().contains("One card per missed punch."));
        assertTrue(view.getVisible("supsigncountpanel"));
        assertTrue(((Label) view.getControl("countexplain")).getText().contains("2026"));
        // The reason picker offers only reason 501.
        view.f7("applyreason", 0);
        List<DynamicObject> offered = ((ListView) view.getChildView("bos_listf7")).getRows();
        assertEquals(1, offered.size());
        assertEquals(501L, offered.get(0).getLong("id"));
        assertTrue(view.getTipNotifications().isEmpty());

        // A second row on a day the file has no plan: its own check message, its reason locked.
        view.addRow("entryentity");
        view.setValue("signdate", date("2019-06-01"), 1);
        // Only the new row's check gives a tip, and that row's reason field is locked.
        assertEquals(1, view.getTipNotifications().size());
        assertEquals(SupSignKDString.noPlan(), view.getTipNotifications().get(0));
        assertFalse(view.getEnable(1, "applyreason"));

        // Deleting both rows is refused with the must-keep-one tip; deleting only row 1 is
        // allowed.
        assertFalse(view.deleteRows("entryentity", 0, 1));
        assertEquals(SupSignKDString.mustOne(), view.getTipNotifications().get(1));
        assertTrue(view.deleteRows("entryentity", 1));

        view.setValue("personid", 102L);
        view.setValue("attfile", 303L);
        assertEquals(SupSignKDString.noPlan(), view.getTipNotifications().get(2));
        // Switching to person 102 with file 303 gives the no-plan tip and clears the person.
        assertNull(view.getModel().getValue("personid"));
    }

    @Test
    public void periodCountLimitOfARowBesideARowInNoPeriod() {
        // Count scope "C": 12-14 lies in the attendance period 12-01..12-14, 12-15 in none.
        DynamicObject countSet = rows("wtp_countset").get(0);
        // Scope "C" is written to the stored count setting before the bill is built.
        countSet.set("countsco", "C");
        Store.save("wtp_countset", countSet);
        FormView view = newBill("2026-12-14 09:00", "2026-12-15 18:00");
        // The explanation starts from the period containing 12-14 (12-01 to 12-14), while 12-15
        // belongs to no period.
        assertTrue(((Label) view.getControl("countexplain")).getText().startsWith("2026-12-01至2026-12-14"));
    }

    @Test
    public void job2SaveSubmitEffect() {
        FormView view = newBill("2026-12-14 09:00", "2026-12-15 18:00");
        assertTrue(view.invokeOperation("save").isSuccess());
        long billId = (Long) view.getModel().getDataEntity().getPkValue();
        List<DynamicObject> list = rows("wtpm_supsignlist", new QFilter("billid", "=", billId));
        assertEquals(2, list.size());
        assertEquals("A", list.get(0).getString("billstatus"));
        assertEquals(date("2026-12-14"), list.get(0).getDate("supsigninfo.signdate"));
        // The second row holds 18:00 as 64800 seconds.
        assertEquals(64800, list.get(1).getInt("supsigninfo.suppleworktime"));
        assertEquals(2, rows("wtpm_supsigninfo", new QFilter("billid", "=", billId)).size());
        // Saving creates no punch cards.
        assertTrue(rows("wtpd_signcard").isEmpty());

        assertTrue(view.invokeOperation("submiteffect").isSuccess());
        list = rows("wtpm_supsignlist", new QFilter("billid", "=", billId));
        assertEquals(2, list.size());
        // Submit-effect takes the rows to "C" and writes one card per row.
        assertEquals("C", list.get(1).getString("billstatus"));
        List<DynamicObject> cards = rows("wtpd_signcard");
        assertEquals(2, cards.size());
        DynamicObject card = cards.get(1);
        assertEquals(view.getModel().getValue("billno"), card.getString("applyno"));
        assertEquals(date("2026-12-15 18:00"), card.getDate("signpoint"));
        // The 18:00 local point is stored as 10:00 UTC, 8 hours earlier.
        assertEquals(date("2026-12-15 10:00"), card.getDate("signpointutc"));
        assertEquals(301L, card.getLong("attfilebo.id"));
    }

    @Test
    public void job3UnsubmitDiscardAuditDelete() {
        FormView view = newBill("2026-12-14 09:00", "2026-12-15 18:00");
        view.invokeOperation("submit");
        long billId = (Long) view.getModel().getDataEntity().getPkValue();
        QFilter ofBill = new QFilter("billid", "=", billId);
        // Submit sets the rows to "D"; the following steps each depend on the status left before
        // them.
        assertEquals("D", rows("wtpm_supsignlist", ofBill).get(0).getString("billstatus"));
        view.invokeOperation("unsubmit");
        assertEquals("A", rows("wtpm_supsignlist", ofBill).get(1).getString("billstatus"));
        view.invokeOperation("discard");
        assertEquals("F", rows("wtpm_supsignlist", ofBill).get(0).getString("billstatus"));
        // A discarded bill ("F") has written no punch cards.
        assertTrue(rows("wtpd_signcard").isEmpty());

        view.invokeOperation("audit");
        assertEquals("C", rows("wtpm_supsignlist", ofBill).get(1).getString("billstatus"));
        // Audit from the discarded state still reaches "C" and writes both cards.
        assertEquals(2, rows("wtpd_signcard").size());

        assertTrue(view.invokeOperation("delete").isSuccess());
        assertTrue(rows("wtpm_supsignpc").isEmpty());
        assertTrue(rows("wtpm_supsignlist", ofBill).isEmpty());
        assertTrue(rows("wtpm_supsigninfo", ofBill).isEmpty());
    }

    @Test
    public void job4WorkflowStatusConvert() {
        FormView view = newBill("2026-12-14 09:00");
        view.invokeOperation("submiteffect");
        DynamicObject bill = view.getModel().getDataEntity();
        long billId = (Long) bill.getPkValue();
        // The effective bill's card starts in status "1".
        assertEquals("1", rows("wtpd_signcard").get(0).getString("status"));

        // The entity is changed in memory and passed straight to statusconvert through the
        // operation service, without going through the form.
        bill.set("billstatus", "B");
        bill.set("isexistsworkflow", true);
        OperationResult result = OperationServiceHelper.executeOperate("statusconvert", "wtpm_supsignpc",
                new DynamicObject[] {bill}, OperateOption.create());
        assertTrue(result.isSuccess());
        assertEquals("B", rows("wtpm_supsignpc").get(0).getString("billstatus"));
        DynamicObject listRow = rows("wtpm_supsignlist", new QFilter("billid", "=", billId)).get(0);
        // The bill's "B" status and its workflow flag are copied to the detail row.
        assertEquals("B", listRow.getString("billstatus"));
        assertTrue(listRow.getBoolean("isexistsworkflow"));
        // The card status drops to "0" once the bill is back in status "B".
        assertEquals("0", rows("wtpd_signcard").get(0).getString("status"));
    }
}
