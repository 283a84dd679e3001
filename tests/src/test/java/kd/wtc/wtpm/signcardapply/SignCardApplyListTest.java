package kd.wtc.wtpm.signcardapply;

import static kd.wtc.wtpm.signcardapply.SignCardApplyBillTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.stub.FormView;
import kd.bos.form.stub.Host;
import kd.bos.list.stub.ListView;
import kd.bos.orm.stub.Store;
import kd.wtc.wtpm.TestData;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;

/** Job 10: the sign-card detail list wtpm_signcardlist. */
public class SignCardApplyListTest {

    /**
     * Opened anew before each test, so selections and notifications do not carry over.
     */
    private ListView list;

    @Before
    public void openList() {
        // "signcard-stored" adds application 1001 with its detail rows on top of the base data.
        TestData.reset("batch-base", "signcard-stored");
        list = Host.openList("wtpm_signcardlist", null);
    }

    @Test
    public void validRowsNewestFirstWithTheirTimeAndTheFormsTheyOpen() {
        // Only two of the three stored rows of bill 1001 are listed, newest first: 1022 ahead of
        // 1021.
        assertEquals(Arrays.asList((Object) 1022L, 1021L),
                Arrays.asList(list.getRows().get(0).getPkValue(), list.getRows().get(1).getPkValue()));
        assertEquals(2, list.getRows().size());
        // The stored seconds are shown as HH:mm:ss, so row 0 holds 18:30 and row 1 holds 09:00.
        assertEquals("18:30:00", list.getCell(0, "suppleworktimeshow"));
        assertEquals("09:00:00", list.getCell(1, "suppleworktimeshow"));

        // Clicking the bill number on row 1 (detail 1021) opens its application, 1001, read-only.
        list.clickLink("billno", 1);
        FormView bill = list.getChildView("wtpm_signcardapply");
        assertEquals(1001L, bill.getModel().getDataEntity().getPkValue());
        assertEquals(OperationStatus.VIEW, bill.getFormShowParameter().getStatus());

        list.invokeOperation("new");
        assertEquals(OperationStatus.ADDNEW, list.getChildView("wtpm_signcardapply").getFormShowParameter().getStatus());

        list.invokeOperation("viewlog");
        // The log list is taken as the newest child view, because it is the last one opened.
        ListView log = (ListView) list.getChildViews().get(list.getChildViews().size() - 1);
        assertEquals("wtpm_signcardtasklog", log.getBillFormId());
        // The task category passed as a custom parameter limits the log list to sign-card tasks.
        assertEquals("wtpm_signcard", log.getFormShowParameter().getCustomParam("taskCategory"));
    }

    @Test
    public void nothingSelectedOrTwoApplicationsGiveTheirTipAndNoConfirm() {
        // Delete with no row selected only gives the please-select tip.
        list.invokeOperation("dodelete");
        TestData.load("signcard-second");
        // 1121 comes from the "signcard-second" data set and belongs to another application, so
        // submitting it together with 1021 gives the only-one-bill tip.
        list.selectRows(1021L, 1121L);
        list.invokeOperation("saveofsubmit");

        assertEquals(Arrays.asList(SupSignKDString.pleaseSelectData(), SupSignKDString.onlyOneApplyBill()),
                list.getTipNotifications());
        // Neither refusal reaches a confirm box, and the three rows of bill 1001 stay in place.
        assertTrue(list.getConfirms().isEmpty());
        assertEquals(3, rows("wtpm_signcardlist", "billid", 1001L).size());
    }

    @Test
    public void confirmedAuditRunsOnTheWholeApplication() {
        list.selectRows(1021L);
        list.invokeOperation("doaudit");
        // Audit first asks for confirmation; nothing is audited until the answer below.
        assertEquals(1, list.getConfirms().size());

        list.answerConfirm(MessageBoxResult.Yes);

        // Although only 1021 was selected, every detail row of bill 1001 turns "C", and so does
        // the bill header.
        for (DynamicObject row : rows("wtpm_signcardlist", "billid", 1001L)) {
            assertEquals("C", row.getString("billstatus"));
        }
        assertEquals("C", rows("wtpm_signcardapply", "id", 1001L).get(0).getString("billstatus"));
        // One punch card is written per detail row, three in all, and the list now shows all three
        // rows.
        assertEquals(3, Store.load("wtpd_signcard", null, null).size());
        assertEquals(1, list.getSuccessNotifications().size());
        assertEquals(3, list.getRows().size());
    }

    @Test
    public void confirmedSubmitRunsTheListCheckTask() {
        list.selectRows(1022L);
        list.invokeOperation("saveofsubmit");
        list.answerConfirm(MessageBoxResult.Yes);

        assertEquals(3, rows("wtpm_signcardlist", "billid", 1001L).size());
        // Only 1022 was selected, yet 1021 also turns "D", because the submit acts on the whole
        // application.
        assertEquals("D", rows("wtpm_signcardlist", "id", 1021L).get(0).getString("billstatus"));
        // Task details sorted by file id: the first covers 2 days and the second has 1 success.
        List<DynamicObject> details = Store.load("wtpm_signcardtaskdetail", null, "attfileid");
        assertEquals(2, details.size());
        assertEquals(2, details.get(0).getInt("total"));
        assertEquals(1, details.get(1).getInt("success"));
        assertEquals("submit", Store.load("wtpm_signcardtasklog", null, null).get(0).getString("optype"));

        FormView task = list.getChildView("wtbs_taskform");
        task.close();
        // The result form exists once the task form is closed.
        assertNotNull(list.getChildView("wtpm_supsigntaskresult"));
    }
}
