/*
 * Reads the records of background supplementary-card bill tasks and turns them into results for
 * the UI. Every query builds an HRBaseServiceHelper for the entity id the caller passes, so one
 * method serves whichever entity the task category maps to. getBillTaskResult sums the detail rows
 * of a task into a BillTaskResultVo. showTaskResultForm checks the task's match status through
 * queryTaskById before it opens the modal result form.
 */
package kd.wtc.wtpm.business.signcard.supplyapply.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtpm.business.signcard.task.BillApplyTaskFactoryService;
import kd.wtc.wtpm.vo.suppleapply.BillTaskResultVo;

public class SupSignTaskHelper {

    /**
     * Fields read from task detail rows; getBillTaskResult uses matchstatus, total, success and
     * fail, and counts each row as one attendance file.
     */
    private static final String TASKDETAIL_QUERYPROP="attperson,attfile,matchstatus,total,success,fail";

    private static final String TASKLOG_QUERYPROP="id,billno,optype,billid";

    /**
     * 根据taskid查询运行结果信息
     * @param taskId
     * @return
     */
    public static BillTaskResultVo getBillTaskResult(long taskId, String entityId){
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityId);

        // Detail rows are matched on their taskid field, while the log lookup filters on task and
        // the task itself is matched on id.
        QFilter qFilter = new QFilter("taskid", QCP.equals,taskId);
        DynamicObject[] taskDetailArr = serviceHelper.queryOriginalArray(TASKDETAIL_QUERYPROP, qFilter.toArray());
        return getBillTaskResult(taskDetailArr);
    }

    private static BillTaskResultVo getBillTaskResult(DynamicObject[] taskDetailArr){
        BillTaskResultVo billTaskResultVo = new BillTaskResultVo();
        //考勤档案总数
        int totalAttFile = taskDetailArr.length;
        // With no detail rows, the VO is returned without any of its setters being called.
        if(totalAttFile==0){
            return billTaskResultVo;
        }
        //补卡总数
        int totalCard = 0;
        int successAttFile = 0;
        int successCard = 0;
        int partSuccessAttFile = 0;
        int partSuccessCard = 0;
        int partFailCard = 0;
        int allFailAttFile = 0;
        int allFailCard = 0;
        for (DynamicObject taskDetail : taskDetailArr) {
            totalCard+=taskDetail.getInt("total");
            String matchStatus = taskDetail.getString("matchstatus");
            // Status "1" adds the row's whole total to the success counts, "2" adds it to the
            // all-fail counts, and "3" splits it by the row's own success and fail fields; a row
            // with any other status adds only to totalAttFile and totalCard. Example: rows (1,
            // total 4), (2, total 2) and (3, total 3, success 1, fail 2) give 3 files, 9 cards,
            // successCard 4, allFailCard 2, partSuccessCard 1 and partFailCard 2.
            if("1".equals(matchStatus)){
                successAttFile = successAttFile+1;
                successCard+=taskDetail.getInt("total");
            }else if("2".equals(matchStatus)){
                allFailAttFile = allFailAttFile+1;
                allFailCard+=taskDetail.getInt("total");
            }else if("3".equals(matchStatus)){
                partSuccessAttFile = partSuccessAttFile + 1;
                partSuccessCard+=taskDetail.getInt("success");
                partFailCard+=taskDetail.getInt("fail");
            }
        }
        billTaskResultVo.setTotalAttFile(totalAttFile);
        billTaskResultVo.setTotalCard(totalCard);
        billTaskResultVo.setSuccessAttFile(successAttFile);
        billTaskResultVo.setSuccessCard(successCard);
        billTaskResultVo.setPartSuccessAttFile(partSuccessAttFile);
        billTaskResultVo.setPartSuccessCard(partSuccessCard);
        billTaskResultVo.setPartFailCard(partFailCard);
        billTaskResultVo.setAllFailAttFile(allFailAttFile);
        billTaskResultVo.setAllFailCard(allFailCard);
        return billTaskResultVo;
    }

    /**
     * 根据任务id查询任务记录log
     * @param taskId
     * @return
     */
    public static DynamicObject getTaskLogByTaskId(long taskId,String entityId){
        HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(entityId);
        // The log row is matched by its task reference, not by its own id.
        QFilter qFilter = new QFilter("task", QCP.equals,taskId);
        return baseServiceHelper.queryOriginalOne(TASKLOG_QUERYPROP,qFilter.toArray());
    }

    /**
     * 根据任务id查询任务
     * @param taskId
     * @param entityId
     * @return
     */
    public static DynamicObject queryTaskById(long taskId, String entityId) {
        HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(entityId);
        QFilter qFilter = new QFilter("id",QCP.equals,taskId);
        // Only matchstatus and taskstatus are selected, so callers can read nothing else from the
        // returned object.
        return baseServiceHelper.queryOriginalOne("matchstatus,taskstatus",qFilter.toArray());
    }

    /**
     *  任务成功时打开任务结果界面
     */
    public static void showTaskResultForm(IFormView view, IFormView parentView, long taskId,String taskCategoty){
        String entityId = BillApplyTaskFactoryService.getTaskEntityId(taskCategoty);
        DynamicObject taskDy = queryTaskById(taskId, entityId);
        // The form opens only for a task whose matchstatus is SUCCESS; a missing task or any other
        // status leaves the view unchanged and shows no message.
        if(taskDy != null && "SUCCESS".equals(taskDy.getString("matchstatus"))){
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("wtpm_supsigntaskresult");
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            formShowParameter.setCustomParam("taskid",taskId);
            formShowParameter.setCustomParam("taskCategory", taskCategoty);

            // The parent page id is passed only when a parent view is given; with null, the form
            // opens without that parameter.
            if(parentView!=null){
                formShowParameter.setCustomParam("parentViewPageId", parentView.getPageId());
            }
            view.showForm(formShowParameter);
        }
    }

    /**
     * 获取进行中的提交任务
     * @param billId
     * @param entityId
     * @return
     */
    public static DynamicObject getTaskLogByBillIdInProcess(long billId,String entityId){
        HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(entityId);
        QFilter qFilter = new QFilter("billid", QCP.equals,billId);
        // The condition reaches through the task reference to the task's matchstatus, so only logs
        // for this bill whose task is RUNNING match.
        qFilter.and("task.matchstatus",QCP.equals,"RUNNING");
        return baseServiceHelper.queryOne(TASKLOG_QUERYPROP,qFilter.toArray());
    }

}
