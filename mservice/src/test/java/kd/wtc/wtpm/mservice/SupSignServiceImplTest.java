/*
 * Tests the supplementary-sign service: the policy text of a reason, audited sign bills of a
 * range, punch cards made from list rows, and one distributed task shard. The shard turns a batch
 * bill into per-day sign info and list rows. The batch test builds the request through
 * BillApplyTaskService and wraps its per-file details into a sharding task by hand. It calls
 * taskProcess directly and then reads the rows it stored. Each test starts from an empty store and
 * loads only the data files it needs.
 */
package kd.wtc.wtpm.mservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.stub.Store;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.model.EffectiveEntityVo;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.task.sharding.WTCShardingTask;
import kd.wtc.wtbs.business.task.sharding.std.WTCTaskCalShardingDetail;
import kd.wtc.wtpm.business.signcard.task.BillApplyTaskService;
import kd.wtc.wtpm.mservice.api.ISupSignService;
import kd.wtc.wtpm.servicehelper.ServiceFactory;
import kd.wtc.wtpm.vo.suppleapply.ApplyReqVo;

public class SupSignServiceImplTest {

    private final ISupSignService service = ServiceFactory.getService(ISupSignService.class);

    @Before
    public void clearStore() {
        Store.clear();
    }

    @Test
    public void policyOfTheReasonInTheRuleInForceAndEmptyForAnUnknownReason() {
        TestData.load("policy");

        assertEquals("Forgotten card: three times a month",
                service.getPolicyByReason(100L, 400L, TestData.date("2024-03-05")));
        // A reason with no policy gives an empty string, not null.
        assertEquals("", service.getPolicyByReason(100L, 499L, TestData.date("2024-03-05")));
    }

    @Test
    public void auditedSignsShiftedByTheirPointTagIntoTheRange() {
        TestData.load("supsign");

        // Both bills returned have a date one day outside the queried range, yet they are
        // included, and 802 comes before 801.
        List<EffectiveEntityVo> signs = service.getSupsign(100L, TestData.date("2024-03-10"), TestData.date("2024-03-12"));

        assertEquals(2, signs.size());
        assertEquals(Long.valueOf(802L), signs.get(0).getId());
        assertEquals("BQ-2", signs.get(0).getBillno());
        assertEquals(TestData.date("2024-03-09"), signs.get(0).getStartDate());
        assertEquals(Long.valueOf(801L), signs.get(1).getId());
        assertEquals(TestData.date("2024-03-13"), signs.get(1).getEndDate());
    }

    @Test
    public void punchCardsFromTheListRowsOfSupSignAndSignCardBills() {
        TestData.load("punchcard");

        // One call per list entity: each reads the list row of the given id and writes one punch
        // card.
        service.savePunchCard(900L, "wtpm_supsignlist");
        service.savePunchCard(901L, "wtpm_signcardlist");

        HRBaseServiceHelper punchCards = new HRBaseServiceHelper("wtpd_signcard");
        DynamicObject supSign = punchCards.loadDynamicObject(new QFilter("applyno", "=", "BQ-9"));
        assertEquals(TestData.date("2024-03-05 09:00:00"), supSign.getDate("signpoint"));
        // The UTC point is eight hours earlier than the local point above it.
        assertEquals(TestData.date("2024-03-05 01:00:00"), supSign.getDate("signpointutc"));
        assertEquals("C-1", supSign.getString("attcard"));
        assertEquals(100L, supSign.getLong("attfilebo.id"));
        assertEquals("1", supSign.getString("status"));
        DynamicObject signCard = punchCards.loadDynamicObject(new QFilter("applyno", "=", "QK-1"));
        assertEquals(TestData.date("2024-03-06 10:30:00"), signCard.getDate("signpointutc"));
        // Two calls gave exactly two punch cards, one each.
        assertEquals(2, punchCards.loadDynamicObjectArray(new QFilter[0]).length);
    }

    @Test
    public void batchBillTaskMakesInfoAndListRowsPerDayAndFinishesItsSubTask() {
        TestData.load("policy");
        // Holds the sub-task and detail rows that the host's sharding would have stored.
        TestData.load("supsigntask");
        // The request as the batch bill's submit builds it (job 6); the host's sharding stores the
        // sub-task and detail rows (in the data file) and hands the shard to the service.
        ApplyReqVo applyReqVo = new ApplyReqVo();
        applyReqVo.setBillId(800L);
        applyReqVo.setBillNo("PB-1");
        applyReqVo.setTaskId(7000L);
        applyReqVo.setVersion("1");
        applyReqVo.setStartDate(TestData.date("2024-03-05"));
        applyReqVo.setEndDate(TestData.date("2024-03-06"));
        applyReqVo.setAttFileIds(Collections.singleton(100L));
        applyReqVo.setTaskCategory("wtpm_supsign");
        applyReqVo.setTargetBillStatus("D");
        applyReqVo.setListOp(false);
        applyReqVo.setDataChanged("1");
        // Gives one detail map per attendance file; the loop below copies the map keys into
        // sharding details, as the host would.
        WTCTaskRequestStd taskRequest = BillApplyTaskService.setDistributedTaskRequest(applyReqVo);
        WTCShardingTask shard = new WTCShardingTask();
        // These ids must match the data file's rows, since the service finishes sub-task 7001 and
        // updates its detail row.
        shard.setTaskId(7000L);
        shard.setSubTaskId(7001L);
        shard.setIndex(1);
        List<Object> shardDetails = new ArrayList<>();
        for (Map<String, Object> detail : taskRequest.getDetail()) {
            WTCTaskCalShardingDetail shardDetail = new WTCTaskCalShardingDetail();
            shardDetail.setAttFileId((Long) detail.get("attFileId"));
            shardDetail.setAttFileBoId((Long) detail.get("attFileBoId"));
            shardDetail.setAttPersonId((Long) detail.get("attPersonId"));
            shardDetail.setOrgId((Long) detail.get("orgId"));
            shardDetails.add(shardDetail);
        }
        shard.setTaskShardingDetails(shardDetails);
        WTCTaskDispatchRequest request = new WTCTaskDispatchRequest();
        request.setTaskRequest(taskRequest);
        request.setShardingTask(shard);

        service.taskProcess(request);

        DynamicObject[] infos = new HRBaseServiceHelper("wtpm_supsigninfo")
                .loadDynamicObjectArray(new QFilter[]{new QFilter("billid", "=", 800L)});
        // From start to end inclusive is two days for the one file, so two info rows and two list
        // rows.
        assertEquals(2, infos.length);
        DynamicObject[] listRows = new HRBaseServiceHelper("wtpm_supsignlist")
                .loadDynamicObjectArray(new QFilter[]{new QFilter("billid", "=", 800L)});
        // Sorted by sign date, because the order of the loaded rows is not part of the contract.
        Arrays.sort(listRows, Comparator.comparing((DynamicObject row) -> row.getDate("supsigninfo.signdate")));
        assertEquals(2, listRows.length);
        assertEquals(TestData.date("2024-03-05"), listRows[0].getDate("supsigninfo.signdate"));
        assertEquals(TestData.date("2024-03-06 09:00:00"), listRows[1].getDate("supsigninfo.signpoint"));
        assertEquals(100L, listRows[0].getLong("attfile.id"));
        // "D" is the target bill status set on the request.
        assertEquals("D", listRows[0].getString("billstatus"));
        assertTrue(listRows[1].getBoolean("isvalid"));
        assertEquals("FINISHED", new HRBaseServiceHelper("wtbs_subtask").loadDynamicObject(new QFilter("id", "=", 7001L)).getString("status"));
        DynamicObject detail = new HRBaseServiceHelper("wtpm_supsigntaskdetail").loadDynamicObject(new QFilter("subtaskid", "=", 7001L));
        assertEquals("SUCCESS", detail.getString("taskdetailstate"));
        // The count of two matches the two days processed.
        assertEquals(2, detail.getInt("success"));
    }
}
