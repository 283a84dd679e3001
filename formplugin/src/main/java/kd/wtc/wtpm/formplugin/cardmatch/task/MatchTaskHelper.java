/*
 * Counts a card-matching task's outcomes per attendance file, reads a task's status fields, and
 * opens the overview modal when matching succeeded. getTaskResult groups the task's detail rows by
 * "attfileboid" into sets of distinct states. It then classifies each file once, so one file is
 * never counted twice. showTaskResultForm checks the task through queryTaskById before opening
 * "wtpm_matchoverview", and passes the task id and an optional parent page id to it.
 */
package kd.wtc.wtpm.formplugin.cardmatch.task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.task.common.WTCTaskDetailStatus;

/**
 * @Description: 取卡匹配任务辅助类
 */
public class MatchTaskHelper {

    /**
     * Returns allnum, oknum, halfnum and failnum. A file whose states fit no rule counts only
     * toward allnum: for example {SUCCESS, FAIL} has more than one state, lacks PART_SUCCESS, and
     * contains SUCCESS.
     */
    public static Map<String, Integer> getTaskResult(long taskId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtpm_matchtaskdetail");
        // 获取所有状态
        DynamicObject[] details = serviceHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("taskid","=",taskId)});
        Map<Long,Set<String>> data = new HashMap<>(details.length);
        for (DynamicObject detail:details){
            long attFileBoId = detail.getLong("attfileboid");
            String status = detail.getString("taskdetailstate");
            Set<String> statusSet = data.get(attFileBoId);
            // A null set means this is the first row for the file, so a new set is created holding
            // its state.
            if (CollectionUtils.isEmpty(statusSet)){
                Set<String> statusNew = new HashSet<>(2);
                statusNew.add(status);
                data.put(attFileBoId,statusNew);
            }else{
                statusSet.add(status);
            }
        }
        Map<String,Integer> result = new HashMap<>(4);
        // allnum counts distinct files, not rows; three detail rows for two files give 2.
        result.put("allnum",data.size());
        int failNum=0,okNum=0,halfNum=0;
        for (Map.Entry<Long,Set<String>> entry:data.entrySet()){
            Set<String> statusSet = entry.getValue();
            // With one distinct state, FAIL, ACCOUNTING or TERMINATED counts as failed, SUCCESS as
            // ok and PART_SUCCESS as half.
            if (statusSet.size() == 1){
                // 失败
                if (statusSet.contains(WTCTaskDetailStatus.FAIL.code) || statusSet.contains(WTCTaskDetailStatus.ACCOUNTING.code)
                        || statusSet.contains(WTCTaskDetailStatus.TERMINATED.code)){
                    failNum ++;
                }
                // 成功
                else if (statusSet.contains(WTCTaskDetailStatus.SUCCESS.code)){
                    okNum ++;
                }else if (statusSet.contains(WTCTaskDetailStatus.PART_SUCCESS.code)){
                    halfNum ++;
                }
            }else if (statusSet.size() > 1){
                if (statusSet.contains(WTCTaskDetailStatus.PART_SUCCESS.code)){
                    halfNum ++;
                }else if (statusSet.contains(WTCTaskDetailStatus.FAIL.code) && !statusSet.contains(WTCTaskDetailStatus.SUCCESS.code)){
                    failNum ++;
                }
            }
        }
        result.put("oknum",okNum);
        result.put("halfnum",halfNum);
        result.put("failnum",failNum);
        return result;
    }

    /**
     * @Description 根据任务ID查询任务信息
     * @return kd.bos.dataentity.entity.DynamicObject
     */
    public static DynamicObject queryTaskById(long taskId){
        HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper("wtpm_matchtask");
        QFilter qFilter = new QFilter("id", "=",taskId);
        // Only matchstatus and taskstatus are fetched.
        return baseServiceHelper.queryOriginalOne("matchstatus,taskstatus",qFilter.toArray());
    }

    /**
     * @Description 展示匹配结果总览页面
     */
    public static void showTaskResultForm(IFormView view,IFormView parentView,long taskId){
        DynamicObject taskDy = MatchTaskHelper.queryTaskById(taskId);
        String matchstatus = taskDy.getString("matchstatus");
        // The overview opens only when matchstatus equals "SUCCESS", ignoring case; for any other
        // status nothing is shown.
        if (HRStringUtils.equalsIgnoreCase(matchstatus, "SUCCESS")){
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("wtpm_matchoverview");
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            formShowParameter.setCustomParam("taskId", taskId);
            if(parentView != null){
                // The overview's beforeClosed uses this page id to close the parent page too.
                formShowParameter.setCustomParam("parentView", parentView.getPageId());
            }
            view.showForm(formShowParameter);
        }
    }
}
