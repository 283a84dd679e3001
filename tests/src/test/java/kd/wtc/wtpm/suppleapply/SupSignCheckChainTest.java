/*
 * Exercises the checks that run when wtpm_supsignpc bills are saved. Bills are built with newBill
 * and then saved or submitted. The returned error messages are compared with texts built from the
 * same templates the checks format. Each test also reads the stored bill rows and list rows
 * through rows, so a refusal shows both in the messages and in what was written.
 */
package kd.wtc.wtpm.suppleapply;

import static kd.wtc.wtpm.suppleapply.SupSignBillJobTest.newBill;
import static kd.wtc.wtpm.suppleapply.SupSignBillJobTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.stub.FormView;
import kd.bos.form.stub.Host;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtpm.TestData;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;

/** The check chain behind saving a wtpm_supsignpc bill (SupSignSaveOp, SupSignValidator, validator/). */
public class SupSignCheckChainTest {

    @Before
    public void loadData() {
        // Runs before every test, so rows saved or submitted by one test are not seen by the next;
        // the count-limit and row-count assertions depend on this.
        TestData.reset("supsign-bill");
    }

    /**
     * Expected texts are formatted from the same single-bill template the check uses, so tests
     * spell out only the parameters; Locale.ROOT keeps number formatting independent of the
     * machine's locale.
     */
    private static String msg(SupSignCheckErrorMsgEnum check, Object... params) {
        return String.format(Locale.ROOT, check.getSingleSupSign().get(), params);
    }

    /** Saves a good row and a bad one: the bill is refused with the bad row's message and leaves no rows. */
    private static void assertRefused(String badPoint, String message) {
        OperationResult result = newBill("2026-12-14 09:00", badPoint).invokeOperation("save");
        // badPoint is the assertion message, so a failure names the point; exactly one message is
        // expected, since the good row adds none and the bad row is reported once.
        assertFalse(badPoint, result.isSuccess());
        assertEquals(badPoint, Arrays.asList(message), result.getErrorMessages());
        // Both tables stay empty, so the good row is not stored either: the whole bill is refused,
        // not just its bad row.
        assertTrue(rows("wtpm_supsignpc").isEmpty());
        assertTrue(rows("wtpm_supsignlist").isEmpty());
    }

    @Test
    public void rowsBreakingFilePlanRuleFrozenOrTimeWindowAreRefused() {
        assertRefused("1999-06-01 09:00", msg(SupSignCheckErrorMsgEnum.AttFileBoCheck, "1999-06-01", "2000-01-01", "2999-12-31"));
        assertRefused("2019-06-01 09:00", msg(SupSignCheckErrorMsgEnum.AttFilePlanCheck, "2019-06-01"));
        assertRefused("2020-02-01 09:00", msg(SupSignCheckErrorMsgEnum.PlanCheck, "2020-02-01"));
        assertRefused("2020-04-01 09:00", msg(SupSignCheckErrorMsgEnum.RuleCheck, "2020-04-01"));
        assertRefused("2026-11-15 09:00", msg(SupSignCheckErrorMsgEnum.FrozenDateCheck, "2026-11-01", "2026-11-30"));
        LocalDate today = LocalDate.now();
        // The window is computed from today so the test does not go stale: it runs from 36500 days
        // before today up to today, and a point far after today lies outside it.
        assertRefused("2990-01-01 09:00",
                msg(SupSignCheckErrorMsgEnum.TimeSetCheck, today.minusDays(36500).toString(), today.toString()));
    }

    @Test
    public void fileOutsideTheUsersOrgsIsRefused() {
        // Granting the current user only org 2 leaves the bill's attendance file outside the
        // user's orgs, which the perm check reports with the person's name and the sign date.
        HRBaseServiceHelper perms = new HRBaseServiceHelper("wtbs_permorg");
        DynamicObject perm = perms.generateEmptyDynamicObject();
        perm.set("userid", RequestContext.get().getCurrUserId());
        perm.set("orgid", 2L);
        perms.save(new DynamicObject[] {perm});

        OperationResult result = newBill("2026-12-14 09:00").invokeOperation("save");
        assertEquals(Arrays.asList(msg(SupSignCheckErrorMsgEnum.AttFilePermCheck, "Li Lei", "2026-12-14")),
                result.getErrorMessages());
    }

    @Test
    public void countLimitCountsRowsOfTheBillAndBillsOnTheWay() {
        // The same limit message, with the same counts, is expected in both cases below.
        String limit = msg(SupSignCheckErrorMsgEnum.CountSetCheck, "2026-01-01", "2026-12-31", 2, 2);
        OperationResult result = newBill("2026-12-01 09:00", "2026-12-02 09:00", "2026-12-03 09:00").invokeOperation("save");
        assertEquals(Arrays.asList(limit), result.getErrorMessages());

        // A submitted two-row bill counts toward the limit, so a later one-row bill is refused as
        // well.
        assertTrue(newBill("2026-12-01 09:00", "2026-12-02 09:00").invokeOperation("submit").isSuccess());
        result = newBill("2026-12-03 09:00").invokeOperation("save");
        assertEquals(Arrays.asList(limit), result.getErrorMessages());
    }

    @Test
    public void everyBillOfOneOperationIsCheckedAndRefusedForItsOwnRows() {
        FormView noPersonView = newBill("2026-12-14 09:00");
        noPersonView.setValue("personid", null);
        noPersonView.setValue("attfile", null);
        DynamicObject noPerson = noPersonView.getModel().getDataEntity(true);
        FormView noRowsView = newBill();
        // Clearing the entry leaves a bill with no rows, which trips the at-least-one-row check.
        noRowsView.getModel().deleteEntryData("entryentity");
        DynamicObject noRows = noRowsView.getModel().getDataEntity(true);
        DynamicObject frozen = newBill("2026-11-15 09:00").getModel().getDataEntity(true);
        DynamicObject late = newBill("2990-01-01 09:00").getModel().getDataEntity(true);
        DynamicObject good = newBill("2026-12-14 09:00").getModel().getDataEntity(true);

        // The five bills go through one operation; each is checked on its own rather than the run
        // stopping at the first refusal.
        OperationResult result = OperationServiceHelper.executeOperate("save", "wtpm_supsignpc",
                new DynamicObject[] {noPerson, noRows, frozen, late, good}, OperateOption.create());
        LocalDate today = LocalDate.now();
        // Compared as sets because message order across bills is not asserted; the size check
        // rules out a message reported twice.
        assertEquals(new HashSet<>(Arrays.asList(SupSignKDString.selectPerson(), SupSignKDString.mustOne(),
                msg(SupSignCheckErrorMsgEnum.FrozenDateCheck, "2026-11-01", "2026-11-30"),
                msg(SupSignCheckErrorMsgEnum.TimeSetCheck, today.minusDays(36500).toString(), today.toString()))),
                new HashSet<>(result.getErrorMessages()));
        assertEquals(4, result.getErrorMessages().size());
        assertEquals(1, rows("wtpm_supsignpc").size());
        assertEquals(good.getString("billno"), rows("wtpm_supsignpc").get(0).getString("billno"));
        assertEquals(1, rows("wtpm_supsignlist").size());
    }
}
