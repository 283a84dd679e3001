// Stand-in for the host platform: written from this project's call sites.
package kd.bos.servicehelper.workflow;

import kd.bos.orm.stub.Ref;
import kd.bos.orm.stub.Store;
import kd.bos.servicehelper.workflow.stub.Flowcharts;

public class WorkflowServiceHelper {

    private WorkflowServiceHelper() {
    }

    /** Shows the flowchart of a stored bill on the page: kept in Flowcharts. A bill not stored is refused. */
    public static void viewFlowchartWithEntityNumber(String pageId, String entityNumber, String businessKey) {
        Ref bill = Ref.of(entityNumber, businessKey);
        if (bill == null || Store.storedRow(bill) == null) {
            throw new IllegalArgumentException("no bill " + businessKey + " of " + entityNumber);
        }
        Flowcharts.add(pageId, entityNumber, businessKey);
    }
}
