package kd.wtc.wtpm.signcardapply;

import static kd.wtc.wtpm.TestData.date;
import static kd.wtc.wtpm.signcardapply.SignCardApplyBillTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.stub.FormView;
import kd.bos.form.stub.Host;
import kd.bos.orm.stub.Store;
import kd.wtc.wtpm.TestData;

/** Job 7: unsubmit, discard, audit and delete of a stored application from its form. */
public class SignCardApplyOperationTest {

    private FormView view;

    @Before
    public void openStoredApplication() {
        TestData.reset("batch-base", "signcard-stored");
        // The stored application 1001 is opened in view mode; operations still run from it.
        view = Host.open("wtpm_signcardapply", OperationStatus.VIEW, 1001L, null);
    }

    @Test
    public void unsubmitDiscardAuditAndDeleteFromTheForm() {
        view.invokeOperation("unsubmit");
        assertStatus("A");
        // Unsubmit records the acting user, id 1, as modifier on detail row 1023.
        assertEquals(1L, rows("wtpm_signcardlist", "id", 1023L).get(0).getLong("modifier.id"));
        view.invokeOperation("discard");
        assertStatus("F");

        // Audit is run on the discarded bill, and it still reaches "C".
        view.invokeOperation("audit");
        assertStatus("C");
        assertEquals(1L, rows("wtpm_signcardlist", "id", 1021L).get(0).getLong("auditor.id"));
        // Cards are sorted by sign point, so cards.get(0) is the earliest one.
        List<DynamicObject> cards = Store.load("wtpd_signcard", null, "signpoint");
        assertEquals(3, cards.size());
        DynamicObject card = cards.get(0);
        assertEquals(date("2026-03-03 09:00:00"), card.getDate("signpoint"));
        // With timezone 801 the UTC point is 8 hours earlier: 09:00 local becomes 01:00 UTC.
        assertEquals(date("2026-03-03 01:00:00"), card.getDate("signpointutc"));
        assertEquals(301L, card.getLong("attfilebo.id"));
        assertEquals("1", card.getString("status"));
        // The card carries the application's number as its apply number.
        assertEquals("SC001", card.getString("applyno"));

        view.invokeOperation("delete");
        // Delete clears the bill header, its info rows and its detail rows.
        assertTrue(Store.load("wtpm_signcardapply", null, null).isEmpty());
        assertTrue(Store.load("wtpm_signcardinfo", null, null).isEmpty());
        assertTrue(Store.load("wtpm_signcardlist", null, null).isEmpty());
    }

    private static void assertStatus(String status) {
        // Loops over every detail row of bill 1001, so a single row left behind in another status
        // fails the check.
        for (DynamicObject row : rows("wtpm_signcardlist", "billid", 1001L)) {
            assertEquals(status, row.getString("billstatus"));
            assertEquals(Boolean.TRUE, row.get("isvalid"));
        }
    }
}
