// Stand-in for the host platform: written from this project's call sites.
package kd.bos.servicehelper.workflow.stub;

import java.util.ArrayList;
import java.util.List;

/**
 * The flowcharts asked for in this run, each as {pageId, entityNumber, businessKey}, in order.
 */
public final class Flowcharts {

    private static final List<String[]> SHOWN = new ArrayList<>();

    private Flowcharts() {
    }

    public static synchronized void add(String pageId, String entityNumber, String businessKey) {
        SHOWN.add(new String[]{pageId, entityNumber, businessKey});
    }

    public static synchronized List<String[]> shown() {
        return new ArrayList<>(SHOWN);
    }

    public static synchronized void clear() {
        SHOWN.clear();
    }
}
