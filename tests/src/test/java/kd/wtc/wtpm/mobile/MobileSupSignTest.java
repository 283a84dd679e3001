/*
 * Drives the mobile add form and the temp view form of supplementary-sign bills, with system
 * property kd.userId set to 101 before each test and cleared after it. The tests cover an ordinary
 * apply from the person check and the ten-row cap through save and submit, the clearing of an
 * invalid sign point, an abnormal apply whose added rows are capped by the month's remaining
 * count, and the collapse, expand and edit buttons of saved bills 901 and 902. choosePerson stands
 * in for the person picker, and detail builds the abnormal items that the expected texts are made
 * from.
 */
package kd.wtc.wtpm.mobile;

import static kd.wtc.wtpm.TestData.date;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Label;
import kd.bos.form.stub.FormView;
import kd.bos.form.stub.Host;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.stub.Store;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtpm.TestData;

/** Job 11: the mobile supplementary-sign forms, the current user being person 101. */
public class MobileSupSignTest {

    private static final String ADD = "wtpm_supsignpc_addm";
    private static final String TEMP = "wtpm_supsignpc_tempm";
    private static final String NO_PERSON = "请先选择补签人员。";

    @Before
    public void loadData() {
        // Person 101 is set as the current user here, and the first test expects it as the new
        // bill's default personid.
        System.setProperty("kd.userId", "101");
        TestData.reset("mobile-supsign");
    }

    @After
    public void resetUser() {
        // Cleared so that tests run later in the same JVM don't see user 101.
        System.clearProperty("kd.userId");
    }

    @SuppressWarnings("unchecked")
    @Test
    public void ordinaryApplyChoosesPersonFillsRowSavesAndSubmits() {
        FormView view = Host.open(ADD, OperationStatus.ADDNEW, null, null);
        assertEquals(101L, view.getModel().getDataEntity().getLong("personid.id"));
        view.setValue("applytyperadio", "1");
        // Save is refused with no operation result and only the NO_PERSON message, even though
        // personid already holds 101.
        assertNull(view.invokeOperation("save"));
        assertEquals(Collections.singletonList(NO_PERSON), view.getMessages());
        // After ten clicks the entry holds 10 rows and the cap message, the second message after
        // NO_PERSON.
        for (int i = 0; i < 10; i++) {
            view.click("flexaddentry");
        }
        assertEquals(10, view.getModel().getEntryRowCount("entryentity"));
        assertEquals("补签信息数量最大为10条。", view.getMessages().get(1));

        choosePerson(view);
        assertEquals("Li Lei", ((Label) view.getControl("labelsignman")).getText());
        // After a person is chosen the entry is back to a single row.
        assertEquals(1, view.getModel().getEntryRowCount("entryentity"));
        view.setValue("signpoint", date("2026-12-14 09:05"), 0);
        DynamicObject row = view.getModel().getEntryEntity("entryentity").get(0);
        assertEquals(date("2026-12-14"), row.getDate("signdate"));
        // suppleworktime holds the seconds since midnight of the sign point: 09:05 gives 9 * 3600
        // + 5 * 60 = 32700, and signdate is the point's day.
        assertEquals(9 * 3600 + 5 * 60, row.getInt("suppleworktime"));
        assertEquals("本月可补签次数3次，已申请0次，剩余3次", row.getString("signtimestip"));
        assertEquals(802L, row.getLong("timezone.id"));
        view.click("flexapplyreason");
        FormView picker = view.getChildView("wtbs_typeselect");
        // The reason picker gets its choices as a list of maps under the custom param "data", and
        // closing it with id "501" sets applyreason to 501.
        assertEquals("Forgot to punch", ((List<Map<String, String>>) picker.getFormShowParameter().getCustomParam("data")).get(0).get("text"));
        picker.closeWith(map("id", "501"));
        assertEquals(501L, row.getLong("applyreason.id"));

        assertTrue(view.invokeOperation("save").isSuccess());
        // A successful save opens the temp view form on the same bill; submitting there opens
        // "wtbs_submitfeedback", closes the temp form and leaves the bill in status D.
        FormView temp = view.getChildView(TEMP);
        assertEquals(view.getModel().getDataEntity().getPkValue(), temp.getModel().getDataEntity().getPkValue());
        assertTrue(temp.invokeOperation("submit").isSuccess());
        assertNotNull(temp.getChildView("wtbs_submitfeedback"));
        assertTrue(temp.isClosed());
        assertEquals("D", view.getModel().getValue("billstatus"));
    }

    @Test
    public void signPointWithoutPersonOrOutsideTheFileIsCleared() {
        FormView view = Host.open(ADD, OperationStatus.ADDNEW, null, null);
        view.setValue("applytyperadio", "1");
        view.setValue("signpoint", date("2026-12-14 09:05"), 0);
        assertEquals(Collections.singletonList(NO_PERSON), view.getMessages());
        assertNull(view.getModel().getValue("signpoint", 0));

        choosePerson(view);
        // 2025-12-01 lies outside the effective range of file 301, so the tip is shown and both
        // the sign point and its derived signdate are cleared.
        view.setValue("signpoint", date("2025-12-01 09:05"), 0);
        assertEquals(Collections.singletonList("补签日期不在当前考勤档案生效日期范围内，无法申请补签"), view.getTipNotifications());
        assertNull(view.getModel().getValue("signpoint", 0));
        assertNull(view.getModel().getValue("signdate", 0));
    }

    @Test
    public void abnormalApplyAddsPendingItemsUpToRemainingCount() {
        AbnormalDealModel model = new AbnormalDealModel();
        model.setAbnormalDate("2026-12-14");
        model.setAllTimeRange(Arrays.asList("09:00-12:00", "13:00-18:00"));
        model.setSelectedAbnormal(detail("09:00-12:00", "1", "09:30"));
        model.setOtherAbnormal(new ArrayList<>(Arrays.asList(detail("09:00-12:00", "2", null), detail("13:00-18:00", "1", "13:10"))));
        Map<String, Object> params = new HashMap<>();
        params.put("isAbnormal", Boolean.TRUE);
        // The abnormal item reaches the form as a base64-serialized AbnormalDealModel under
        // "abnormalDetail", with "isAbnormal" set to true.
        params.put("abnormalDetail", SerializationUtils.serializeToBase64(model));
        FormView view = Host.open(ADD, OperationStatus.ADDNEW, null, params);
        assertEquals("本月可补签次数3次，已申请0次，剩余3次", ((Label) view.getControl("labelsigntimes")).getText());
        assertEquals("09:00-12:00 13:00-18:00", ((Label) view.getControl("labelshiftperiod")).getText());
        DynamicObjectCollection rows = view.getModel().getEntryEntity("entryentity");
        // Row 0 is filled from the selected item: period 1 is its range's place in the list of all
        // ranges, followed by the card type name, time and status name.
        assertEquals("应出勤时段1: card1 09:30 late", rows.get(0).getString("shifttimedetail"));
        // 8 * 3600 + 22 * 60 + 5 = 30125 s gives 08:22 on the abnormal date, so the extra 5
        // seconds are not kept in signpoint.
        view.setValue("suppleworktime", 8 * 3600 + 22 * 60 + 5, 0);
        assertEquals(date("2026-12-14 08:22"), rows.get(0).getDate("signpoint"));

        view.click("flexaddentry");
        FormView choose = view.getChildView("wtpm_chooseaddsupsign");
        // The chooser lists the other pending items, and its row 1 is the 13:10 punch of period 2.
        assertEquals("应出勤时段2: card1 13:10 late", choose.getModel().getValue("textfield", 1));
        choose.setValue("checkboxfield", true, 1);
        choose.click("btnsave");
        // Three rows use up the month's remaining count of 3, so the next add is refused with a
        // message.
        assertEquals(3, rows.size());
        view.click("flexaddentry");
        assertEquals(Collections.singletonList("新增补签数已超过最大可补签数。"), view.getMessages());

        // Once row 2 is deleted and the confirm is answered Yes, one slot is free again, and the
        // next add appends the remaining 09:00-12:00 item of card type 2.
        view.selectEntryRows("entryentity", 2);
        view.click("vectordelete");
        view.answerConfirm(MessageBoxResult.Yes);
        assertEquals(2, rows.size());
        view.click("flexaddentry");
        assertEquals(3, rows.size());
        // That item has no abnormal time, so two spaces stand between "card2" and "late".
        assertEquals("应出勤时段1: card2  late", rows.get(2).getString("shifttimedetail"));
    }

    @Test
    public void savedBillCollapsesExpandsAndOpensForEditOnlyInStatusA() {
        Map<String, Object> params = Collections.singletonMap("flagWorkFlow", (Object) Boolean.FALSE);
        FormView view = Host.open(TEMP, OperationStatus.VIEW, 901L, params);
        CardEntry cards = view.getControl("entryentity");
        assertEquals("Li Lei", ((Label) view.getControl("labelap")).getText());
        // panelup hides the cardviewpanel of card row 1 and shows paneldown; paneldown reverses
        // both.
        view.click("panelup");
        assertEquals(Boolean.FALSE, cards.getChildVisible(1, "cardviewpanel"));
        assertEquals(Boolean.TRUE, view.getVisible("paneldown"));
        view.click("paneldown");
        assertEquals(Boolean.TRUE, cards.getChildVisible(1, "cardviewpanel"));
        assertEquals(Boolean.TRUE, view.getVisible("panelup"));

        // For bill 901, btnmodify opens the add form in EDIT status with its two rows and the
        // person field disabled, and leaves no row in bos_datalock.
        view.click("btnmodify");
        FormView edit = view.getChildView(ADD);
        assertEquals(BillOperationStatus.EDIT, ((MobileBillShowParameter) edit.getFormShowParameter()).getBillStatus());
        assertEquals(2, edit.getModel().getEntryRowCount("entryentity"));
        assertEquals(Boolean.FALSE, edit.getEnable("flexsignmantext"));
        assertTrue(Store.load("bos_datalock", new QFilter[0], null).isEmpty());

        FormView audited = Host.open(TEMP, OperationStatus.VIEW, 902L, params);
        // Bill 902 is refused with a message and no add form is opened.
        audited.click("btnmodify");
        assertEquals(Collections.singletonList("当前单据状态已变化，不允许修改，请重新打开。"), audited.getMessages());
        assertNull(audited.getChildView(ADD));
    }

    /**
     * Stands in for the person picker by closing it with person 101 and attendance file 301.
     */
    private static void choosePerson(FormView view) {
        view.click("flexsignmantext");
        Map<String, String> back = map("personid", "101");
        back.put("attfile", "301");
        view.getChildView("wtbs_selectperson").closeWith(back);
    }

    /**
     * The card type and point names are "card" and "point" followed by the type, and the status is
     * always "late"; the expected shifttimedetail strings are built from these.
     */
    private static AbnormalDealModel.AbnormalDetail detail(String range, String type, String time) {
        AbnormalDealModel.AbnormalDetail detail = new AbnormalDealModel.AbnormalDetail();
        detail.setTimeRange(range);
        detail.setCardType(type);
        detail.setCardTypeName("card" + type);
        detail.setCardTypePointName("point" + type);
        detail.setAbnormalTime(time);
        detail.setAbnormalStatusName("late");
        return detail;
    }

    private static Map<String, String> map(String key, String value) {
        // A mutable HashMap, so choosePerson can add "attfile" to the returned map.
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
