// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

/**
 * Names the plug-in class of the opening view that receives closedCallBack, and the action id it
 * gets. The host gives it to the instance of that class that serves the closing request.
 */
public class CloseCallBack {

    private final String className;

    private final String actionId;

    public CloseCallBack(IFormPlugin plugin, String actionId) {
        this.className = plugin.getClass().getName();
        this.actionId = actionId;
    }

    public CloseCallBack(String className, String actionId) {
        this.className = className;
        this.actionId = actionId;
    }

    public String getClassName() {
        return className;
    }

    public String getActionId() {
        return actionId;
    }
}
