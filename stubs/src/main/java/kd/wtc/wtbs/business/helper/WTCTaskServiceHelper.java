// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.helper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.stub.Metadata;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.caltask.common.WTCCalSubTaskEntity;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.caltask.common.billapply.BillApplyTaskDetail;
import kd.wtc.wtbs.business.caltask.common.billapply.BillApplyTaskDetailStatus;
import kd.wtc.wtbs.business.task.common.WTCSubTaskStatus;
import kd.wtc.wtbs.business.task.common.WTCTaskDetailStatus;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.task.executor.WTCShardingAbleTask;
import kd.wtc.wtbs.business.task.executor.WTCTaskParam;
import kd.wtc.wtbs.business.task.sharding.WTCShardingTask;
import kd.wtc.wtbs.business.task.sharding.std.WTCTaskCalShardingDetail;

/**
 * The task framework, run in process.
 * <p>
 * A category is described by classpath metadata {@code metadata/<category>.task.json}:
 * {@code {"taskEntity": ..., "detailEntity": ..., "executor": fqcn (optional), "shardSize": n (optional)}}.
 * Without "executor" the request's params name the executor: "serviceName" is looked up through the
 * project's kd.wtc.wtpm.servicehelper.ServiceFactory and its public one-argument method "methodName"
 * receives a {@link WTCTaskDispatchRequest}.
 * <p>
 * Stored rows:
 * <ul>
 * <li>task entity (per category, e.g. wtpm_matchtask, wtpm_supsigntask): id (= request task id), number, name,
 * version, category, source, appid, creator, calstartdate, calenddate (the request's range), starttime, endtime,
 * timecost (ms), total (detail count), matchstatus (RUNNING, then SUCCESS when every sub-task FINISHED, else
 * FAIL), taskstatus (RUNNING, then ALL_FINISHED), and once it ends the sums of its sub-tasks' counts
 * (totalattfile, runattfile, succeedattfile, failedattfile and the same for attperson).</li>
 * <li>sub-task entity wtbs_subtask: id, taskid, category, shardindex (from 1), status (RUNNING, FINISHED,
 * TERMINATED, ERROR), progress, startdate, enddate, refreshtime, totalattfile, runattfile, succeedattfile,
 * failedattfile, totalattperson, runattperson, succeedattperson, failedattperson.</li>
 * <li>detail entity (per category): taskid, subtaskid, attfileid, attfileboid, attfile (the file version, as
 * attfileid), attperson, org, taskdetailstate (WTCTaskDetailStatus code, ACCOUNTING until the executor reports),
 * realcalstartdate, realcalenddate; bill-apply details also total, success, fail and matchstatus
 * (BillApplyTaskDetailStatus code: 1 all passed, 2 failed or nothing passed, 3 partly passed).</li>
 * </ul>
 */
public class WTCTaskServiceHelper {

    private static final Log LOG = LogFactory.getLog(WTCTaskServiceHelper.class);

    private static final String SUB_TASK_ENTITY = "wtbs_subtask";
    private static final String RUNNING = "RUNNING";
    private static final String[] SUB_TASK_COUNTS = {"totalattfile", "runattfile", "succeedattfile", "failedattfile",
        "totalattperson", "runattperson", "succeedattperson", "failedattperson"};
    private static final int DEFAULT_SHARD_SIZE = 100;
    private static final String SERVICE_FACTORY = "kd.wtc.wtpm.servicehelper.ServiceFactory";

    public static void dispatch(WTCTaskRequestStd request) {
        String category = request.getCategory();
        JSONObject meta = readTaskMeta(category);
        Map<String, Object> params = request.getParams() == null ? new HashMap<>() : request.getParams();
        request.setParams(params);
        Date now = new Date();

        HRBaseServiceHelper taskHelper = new HRBaseServiceHelper(meta.getString("taskEntity"));
        DynamicObject task = taskHelper.generateEmptyDynamicObject();
        task.set("id", request.getTaskId());
        task.set("number", params.get("number") == null ? request.getVersion() : String.valueOf(params.get("number")));
        task.set("name", params.get("name"));
        task.set("version", request.getVersion());
        task.set("category", category);
        task.set("source", request.getSource());
        task.set("appid", request.getAppId());
        task.set("creator", request.getCreatorId());
        task.set("calstartdate", request.getStartDate());
        task.set("calenddate", request.getEndDate());
        task.set("starttime", now);
        task.set("matchstatus", RUNNING);
        task.set("taskstatus", RUNNING);
        List<Map<String, Object>> details = request.getDetail() == null ? new ArrayList<>() : request.getDetail();
        task.set("total", details.size());
        taskHelper.save(new DynamicObject[]{task});

        int shardSize = meta.getInteger("shardSize") == null ? DEFAULT_SHARD_SIZE : meta.getInteger("shardSize");
        List<WTCShardingTask> shards = new ArrayList<>();
        HRBaseServiceHelper subHelper = new HRBaseServiceHelper(SUB_TASK_ENTITY);
        HRBaseServiceHelper detailHelper = new HRBaseServiceHelper(meta.getString("detailEntity"));
        for (int from = 0, index = 1; from < details.size(); from += shardSize, index++) {
            List<Map<String, Object>> part = details.subList(from, Math.min(details.size(), from + shardSize));
            long subTaskId = DB.genGlobalLongId();
            DynamicObject sub = subHelper.generateEmptyDynamicObject();
            sub.set("id", subTaskId);
            sub.set("taskid", request.getTaskId());
            sub.set("category", category);
            sub.set("shardindex", index);
            sub.set("status", RUNNING);
            sub.set("progress", 0);
            sub.set("startdate", now);
            sub.set("refreshtime", now);
            subHelper.save(new DynamicObject[]{sub});

            List<Object> shardDetails = new ArrayList<>(part.size());
            DynamicObject[] detailRows = new DynamicObject[part.size()];
            for (int i = 0; i < part.size(); i++) {
                WTCTaskCalShardingDetail shardDetail = toShardingDetail(part.get(i));
                shardDetails.add(shardDetail);
                DynamicObject row = detailHelper.generateEmptyDynamicObject();
                row.set("taskid", request.getTaskId());
                row.set("subtaskid", subTaskId);
                row.set("attfileid", shardDetail.getAttFileId());
                row.set("attfileboid", shardDetail.getAttFileBoId());
                row.set("attfile", shardDetail.getAttFileId());
                row.set("attperson", shardDetail.getAttPersonId());
                row.set("org", shardDetail.getOrgId());
                row.set("taskdetailstate", WTCTaskDetailStatus.ACCOUNTING.code);
                detailRows[i] = row;
            }
            detailHelper.save(detailRows);

            WTCShardingTask shard = new WTCShardingTask();
            shard.setTaskId(request.getTaskId());
            shard.setSubTaskId(subTaskId);
            shard.setIndex(index);
            shard.setTaskShardingDetails(shardDetails);
            shards.add(shard);
        }

        for (WTCShardingTask shard : shards) {
            boolean failed = false;
            try {
                runShard(meta, request, shard);
            } catch (Exception e) {
                LOG.error("WTCTaskServiceHelper.dispatch: shard " + shard.getIndex() + " of task " + request.getTaskId(), e);
                failed = true;
            }
            DynamicObject sub = subHelper.loadDynamicObject(new QFilter[]{new QFilter("id", "=", shard.getSubTaskId())});
            if (RUNNING.equals(sub.getString("status"))) {
                sub.set("status", failed ? WTCSubTaskStatus.ERROR.code : WTCSubTaskStatus.FINISHED.code);
                sub.set("enddate", new Date());
                sub.set("refreshtime", new Date());
                subHelper.save(new DynamicObject[]{sub});
            }
        }

        DynamicObject[] subs = subHelper.loadDynamicObjectArray(
                new QFilter[]{new QFilter("taskid", "=", request.getTaskId())});
        task = taskHelper.loadDynamicObject(new QFilter[]{new QFilter("id", "=", request.getTaskId())});
        boolean allFinished = true;
        for (DynamicObject sub : subs) {
            allFinished &= WTCSubTaskStatus.FINISHED.code.equals(sub.getString("status"));
            for (String count : SUB_TASK_COUNTS) {
                task.set(count, task.getInt(count) + sub.getInt(count));
            }
        }
        Date end = new Date();
        task.set("endtime", end);
        task.set("timecost", end.getTime() - now.getTime());
        task.set("taskstatus", "ALL_FINISHED");
        task.set("matchstatus", allFinished ? "SUCCESS" : "FAIL");
        taskHelper.save(new DynamicObject[]{task});
    }

    public static void batchUpdateTaskDetailInfoBySubTaskIdAndAttFileId(List<WTCCalTaskDetailEntity> details,
            String category) {
        HRBaseServiceHelper detailHelper = new HRBaseServiceHelper(readTaskMeta(category).getString("detailEntity"));
        List<DynamicObject> changed = new ArrayList<>(details.size());
        for (WTCCalTaskDetailEntity detail : details) {
            QFilter filter = new QFilter("subtaskid", "=", detail.getSubTaskId());
            filter.and(new QFilter("attfileid", "=", detail.getAttFileId()));
            DynamicObject[] rows = detailHelper.loadDynamicObjectArray(new QFilter[]{filter});
            if (rows.length == 0) {
                filter = new QFilter("subtaskid", "=", detail.getSubTaskId());
                filter.and(new QFilter("attfileboid", "=", detail.getAttFileBoId()));
                rows = detailHelper.loadDynamicObjectArray(new QFilter[]{filter});
            }
            for (DynamicObject row : rows) {
                if (detail.getAttPersonId() != null) {
                    row.set("attperson", detail.getAttPersonId());
                }
                row.set("realcalstartdate", detail.getRealCalStartDate());
                row.set("realcalenddate", detail.getRealCalEndDate());
                WTCTaskDetailStatus state = detail.getTaskDetailState();
                row.set("taskdetailstate", state == null ? null : state.code);
                if (detail instanceof BillApplyTaskDetail) {
                    BillApplyTaskDetail billDetail = (BillApplyTaskDetail) detail;
                    row.set("total", billDetail.getTotal());
                    row.set("success", billDetail.getSuccess());
                    row.set("fail", billDetail.getFail());
                    row.set("matchstatus", billApplyStatus(state, billDetail).code);
                }
                changed.add(row);
            }
        }
        if (!changed.isEmpty()) {
            detailHelper.save(changed.toArray(new DynamicObject[0]));
        }
    }

    public static void updateTaskSub(String category, WTCCalSubTaskEntity subTask) {
        HRBaseServiceHelper subHelper = new HRBaseServiceHelper(SUB_TASK_ENTITY);
        DynamicObject sub = subHelper.loadDynamicObject(new QFilter[]{new QFilter("id", "=", subTask.getId())});
        if (sub == null) {
            throw new IllegalStateException("sub-task " + subTask.getId() + " of category " + category + " is not stored");
        }
        sub.set("taskid", subTask.getTaskId());
        sub.set("startdate", subTask.getStartDate());
        sub.set("enddate", subTask.getEndDate());
        sub.set("refreshtime", subTask.getRefreshTime());
        sub.set("status", subTask.getSubTaskStatus() == null ? RUNNING : subTask.getSubTaskStatus().code);
        sub.set("totalattfile", subTask.getTotalAttFile());
        sub.set("runattfile", subTask.getRunAttFile());
        sub.set("succeedattfile", subTask.getSucceedAttFile());
        sub.set("failedattfile", subTask.getFailedAttFile());
        sub.set("totalattperson", subTask.getTotalAttPerson());
        sub.set("runattperson", subTask.getRunAttPerson());
        sub.set("succeedattperson", subTask.getSucceedAttPerson());
        sub.set("failedattperson", subTask.getFailedAttPerson());
        subHelper.save(new DynamicObject[]{sub});
    }

    private static BillApplyTaskDetailStatus billApplyStatus(WTCTaskDetailStatus state, BillApplyTaskDetail detail) {
        if (state != WTCTaskDetailStatus.SUCCESS || (detail.getFail() > 0 && detail.getSuccess() == 0)) {
            return BillApplyTaskDetailStatus.FAIL;
        }
        return detail.getFail() > 0 ? BillApplyTaskDetailStatus.PART_SUCCESS : BillApplyTaskDetailStatus.SUCCESS;
    }

    private static void runShard(JSONObject meta, WTCTaskRequestStd request, WTCShardingTask shard) throws Exception {
        String executor = meta.getString("executor");
        if (executor != null && !executor.isEmpty()) {
            WTCShardingAbleTask task = (WTCShardingAbleTask) Class.forName(executor).newInstance();
            task.setSubTaskId(shard.getSubTaskId());
            WTCTaskParam param = new WTCTaskParam();
            param.setMainTaskId(request.getTaskId());
            param.setTaskId(shard.getSubTaskId());
            param.setShardingIndex(shard.getIndex());
            param.setTaskCategory(request.getCategory());
            param.setTaskSource(request.getSource());
            param.setParams(new HashMap<>(request.getParams()));
            param.setTaskShardingDetails(shard.getTaskShardingDetails());
            task.execute(RequestContext.get(), param);
            return;
        }
        String serviceName = (String) request.getParams().get("serviceName");
        String methodName = (String) request.getParams().get("methodName");
        Object service = Class.forName(SERVICE_FACTORY).getMethod("getService", String.class).invoke(null, serviceName);
        WTCTaskDispatchRequest dispatchRequest = new WTCTaskDispatchRequest();
        dispatchRequest.setTaskRequest(request);
        dispatchRequest.setShardingTask(shard);
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isAssignableFrom(WTCTaskDispatchRequest.class)) {
                try {
                    method.invoke(service, dispatchRequest);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
                return;
            }
        }
        throw new IllegalStateException("no method " + methodName + "(WTCTaskDispatchRequest) on " + serviceName);
    }

    private static WTCTaskCalShardingDetail toShardingDetail(Map<String, Object> map) {
        WTCTaskCalShardingDetail detail = new WTCTaskCalShardingDetail();
        detail.setAttFileId(longOf(map.get("attFileId")));
        detail.setAttFileBoId(longOf(map.get("attFileBoId")));
        detail.setAttPersonId(longOf(map.get("attPersonId")));
        detail.setOrgId(longOf(map.get("orgId")));
        detail.setAffiliateAdminOrgId(longOf(map.get("affiliateAdminOrgId")));
        detail.setEmpGroupId(longOf(map.get("empGroupId")));
        detail.setDependencyId(longOf(map.get("dependencyId")));
        detail.setDependencyTypeId(longOf(map.get("dependencyTypeId")));
        detail.setWorkplaceId(longOf(map.get("workplaceId")));
        detail.setPositionId(longOf(map.get("positionId")));
        detail.setJobId(longOf(map.get("jobId")));
        detail.setManagingScopeId(longOf(map.get("managingScopeId")));
        detail.setCompanyId(longOf(map.get("companyId")));
        detail.setAdminOrgId(longOf(map.get("adminOrgId")));
        detail.setAgreedWorkplaceId(longOf(map.get("agreedWorkplaceId")));
        return detail;
    }

    private static Long longOf(Object value) {
        if (value == null) {
            return null;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
    }

    private static JSONObject readTaskMeta(String category) {
        JSONObject meta = Metadata.get(category, "task");
        if (meta.isEmpty()) {
            throw new IllegalStateException("no task metadata metadata/" + category + ".task.json");
        }
        return meta;
    }
}
