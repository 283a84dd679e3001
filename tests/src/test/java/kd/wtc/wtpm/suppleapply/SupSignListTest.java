package kd.wtc.wtpm.suppleapply;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Label;
import kd.bos.form.stub.FormView;
import kd.bos.form.stub.Host;
import kd.bos.list.stub.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.stub.Store;
import kd.bos.servicehelper.workflow.stub.Flowcharts;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtpm.TestData;

/**
 * Drives the wtpm_supsignlist list over fixture data: single bill 1001 (wtpm_supsignpc) has list
 * row 3001, and batch bill 2001 (wtpm_supsignbatch) has list row 3002. Tests select rows, invoke
 * toolbar operations and answer the confirms these raise. They then read bill statuses from the
 * store, along with the list's tips, notifications and child views.
 */
public class SupSignListTest {

    /**
     * Opened in loadData; tests that change permissions open a new list, since this one was opened
     * before the change.
     */
    private ListView list;

    @Before
    public void loadData() {
        TestData.reset("supsignlist-bills");
        Flowcharts.clear();
        list = Host.openList("wtpm_supsignlist", null);
    }

    @Test
    public void listShowsValidRowsAndSubmitsWholeBills() {
        // Batch row 3002 is listed before single row 3001, and the index-based cell and link calls
        // below rely on this order.
        assertEquals(Arrays.<Object>asList(3002L, 3001L), pks(list.getRows()));
        // The list shows a formatted time in suppleworktimeshow, while the raw
        // supsigninfo.suppleworktime cell reads null.
        assertEquals("01:30:00", list.getCell(0, "suppleworktimeshow"));
        assertEquals("09:00:00", list.getCell(1, "suppleworktimeshow"));
        assertNull(list.getCell(0, "supsigninfo.suppleworktime"));
        // Each billno link opens that row's own bill in view status: row 0 opens the batch bill,
        // row 1 the single bill.
        list.clickLink("billno", 0);
        list.clickLink("billno", 1);
        assertBillOpened(list.getChildViews().get(0), "wtpm_supsignbatch", 2001L);
        assertBillOpened(list.getChildViews().get(1), "wtpm_supsignpc", 1001L);

        list.selectRows(3001L);
        list.invokeOperation("saveofsubmiteffect");
        assertEquals("提交并生效是对整单进行操作，请确认。", list.getConfirms().get(0).getMessage());
        list.answerConfirm(MessageBoxResult.Yes);
        // Only after Yes do the bill and its list row both move to C; the open list's cell follows
        // without reopening.
        assertEquals("C", status("wtpm_supsignpc", 1001L));
        assertEquals("C", status("wtpm_supsignlist", 3001L));
        assertEquals("SS-1", Store.load("wtpd_signcard", null, null).get(0).getString("applyno"));
        assertEquals("C", list.getCell(1, "billstatus"));
    }

    @Test
    public void rowsFollowTheSingleAndBatchViewPermissions() {
        HRBaseServiceHelper perms = new HRBaseServiceHelper("wtbs_permorg");
        DynamicObject perm = perms.generateEmptyDynamicObject();
        perm.set("userid", RequestContext.get().getCurrUserId());
        perm.set("entityid", "wtpm_supsignpc");
        perm.set("orgid", 1L);
        perms.save(new DynamicObject[] {perm});
        // With a grant for wtpm_supsignpc in org 1, only the single bill's row is visible and the
        // batch row is filtered out.
        assertEquals(Arrays.<Object>asList(3001L), pks(Host.openList("wtpm_supsignlist", null).getRows()));

        // After the same grant is saved again with entity wtpm_signcardapply, no row is visible.
        perm.set("entityid", "wtpm_signcardapply");
        perms.save(new DynamicObject[] {perm});
        assertTrue(Host.openList("wtpm_supsignlist", null).getRows().isEmpty());
    }

    @Test
    public void batchRowSubmitRunsTheListCheckTask() {
        list.selectRows(3002L);
        list.invokeOperation("saveofsubmit");
        list.answerConfirm(MessageBoxResult.Yes);

        // Submitting the batch row moves the batch bill and its list row to D and records a task
        // detail with one success.
        assertEquals("D", status("wtpm_supsignbatch", 2001L));
        assertEquals("D", status("wtpm_supsignlist", 3002L));
        List<DynamicObject> details = Store.load("wtpm_supsigntaskdetail", null, null);
        assertEquals(1, details.get(0).getInt("success"));
        list.getChildView("wtbs_taskform").close();
        Label files = list.getChildView("wtpm_supsigntaskresult").getControl("total");
        assertEquals("1", files.getText());
    }

    @Test
    public void confirmRunsOnlyAfterYesOnSingleAndBatchBills() {
        // Discard accepts a single row and a batch row together, unlike saveofsubmit; after Cancel
        // the bill keeps status A.
        list.selectRows(3001L, 3002L);
        list.invokeOperation("dodiscard");
        list.answerConfirm(MessageBoxResult.Cancel);
        assertEquals("A", status("wtpm_supsignpc", 1001L));

        list.invokeOperation("dodiscard");
        list.answerConfirm(MessageBoxResult.Yes);
        assertEquals("F", status("wtpm_supsignpc", 1001L));
        assertEquals("F", status("wtpm_supsignbatch", 2001L));
        assertEquals(Arrays.asList("废弃成功。"), list.getSuccessNotifications());
    }

    @Test
    public void refusedBillShowsTheOperationResult() {
        DynamicObject bill = Store.load("wtpm_supsignpc", null, null).get(0);
        // Blanking accesstag on the first entry row makes the later submit fail with one error,
        // and the bill keeps status A.
        bill.getDynamicObjectCollection("entryentity").get(0).set("accesstag", "");
        Store.save("wtpm_supsignpc", bill);
        list.selectRows(3001L);
        list.invokeOperation("saveofsubmit");
        list.answerConfirm(MessageBoxResult.Yes);

        assertEquals(1, list.getOperationResults().get(0).getErrorMessages().size());
        assertEquals("A", status("wtpm_supsignpc", 1001L));
        assertTrue(list.getSuccessNotifications().isEmpty());

        // Restoring accesstag to 0 lets the same selection submit; the list still holds exactly
        // one operation result afterwards.
        bill.getDynamicObjectCollection("entryentity").get(0).set("accesstag", "0");
        Store.save("wtpm_supsignpc", bill);
        list.invokeOperation("saveofsubmit");
        list.answerConfirm(MessageBoxResult.Yes);
        assertEquals("D", status("wtpm_supsignpc", 1001L));
        assertEquals(1, list.getOperationResults().size());
    }

    @Test
    public void mixedBillsOrNoRowsGiveTheirTips() {
        list.selectRows(3001L, 3002L);
        // A single row and a batch row together, or an empty selection, each return null with a
        // tip and raise no confirm.
        assertNull(list.invokeOperation("saveofsubmit"));
        list.selectRows();
        assertNull(list.invokeOperation("dounsubmit"));

        assertEquals(Arrays.asList("只能同时操作一个批量补签单。", "请选择要执行的数据。"), list.getTipNotifications());
        assertTrue(list.getConfirms().isEmpty());
        assertEquals("A", status("wtpm_supsignpc", 1001L));
    }

    @Test
    public void rowWhoseDataIsGoneGivesItsTip() {
        Store.delete("wtpm_supsignlist", new QFilter[] {new QFilter("id", "=", 3001L)});
        list.clickLink("billno", 1);
        list.selectRows(3001L);
        assertNull(list.invokeOperation("doaudit"));

        // One tip comes from the link click and one from doaudit; neither opens a view or a
        // confirm.
        assertEquals(Arrays.asList("数据已发生变更，请刷新列表。", "数据已发生变更，请刷新列表。"), list.getTipNotifications());
        assertTrue(list.getChildViews().isEmpty());
        assertTrue(list.getConfirms().isEmpty());
    }

    @Test
    public void toolbarOpensNewBillsTaskLogAndFlowchart() {
        list.invokeOperation("newowner");
        list.invokeOperation("newother");
        list.invokeOperation("batchnew");
        list.invokeOperation("viewlog");
        list.selectRows(3002L);
        list.invokeOperation("viewflowchart");

        List<FormView> children = list.getChildViews();
        assertBillOpened(children.get(0), "wtpm_supsignpc", null);
        assertBillOpened(children.get(1), "wtpm_supsignpc", null);
        assertBillOpened(children.get(2), "wtpm_supsignbatch", null);
        assertEquals("wtpm_supsigntasklog", ((ListView) children.get(3)).getBillFormId());
        assertEquals("wtpm_supsign", children.get(3).getFormShowParameter().getCustomParam("taskCategory"));
        // The flowchart is shown for the selected batch bill, with the list's page id and the bill
        // id as a string.
        assertArrayEquals(new String[] {list.getPageId(), "wtpm_supsignbatch", "2001"}, Flowcharts.shown().get(0));
    }

    /**
     * A null pkId expects a new-bill view; otherwise the view must be in view status on that pk,
     * and the cast fails the test if the view did not open with a BillShowParameter.
     */
    private static void assertBillOpened(FormView view, String formId, Long pkId) {
        assertEquals(formId, view.getFormShowParameter().getFormId());
        assertEquals(pkId == null ? OperationStatus.ADDNEW : OperationStatus.VIEW, view.getFormShowParameter().getStatus());
        assertEquals(pkId, ((BillShowParameter) view.getFormShowParameter()).getPkId());
    }

    /**
     * Reads billstatus fresh from the store by id; get(0) throws if the id is no longer stored.
     */
    private static String status(String entity, long id) {
        return Store.load(entity, new QFilter[] {new QFilter("id", "=", id)}, null).get(0).getString("billstatus");
    }

    /**
     * Keeps row order, so comparisons check order as well as membership; element equality means pk
     * values must be Long to match the expected literals.
     */
    private static List<Object> pks(List<DynamicObject> rows) {
        Object[] pks = new Object[rows.size()];
        for (int i = 0; i < pks.length; i++) {
            pks[i] = rows.get(i).getPkValue();
        }
        return Arrays.asList(pks);
    }
}
