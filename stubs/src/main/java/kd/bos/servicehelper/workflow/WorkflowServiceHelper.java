// Stand-in for the host platform: written from this project's call sites.
package kd.bos.servicehelper.workflow;

public class WorkflowServiceHelper {

    private WorkflowServiceHelper() {
    }

    public static void viewFlowchartWithEntityNumber(String pageId, String entityNumber, String businessKey) {
        throw new UnsupportedOperationException("WorkflowServiceHelper.viewFlowchartWithEntityNumber");
    }
}
