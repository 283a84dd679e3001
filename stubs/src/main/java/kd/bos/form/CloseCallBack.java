// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

/**
 * Names the plug-in of the opening view that receives closedCallBack, and the action id it gets.
 * A plug-in instance is kept when one is given; otherwise the host finds the plug-in by class name.
 */
public class CloseCallBack {

    private final IFormPlugin plugin;

    private final String className;

    private final String actionId;

    public CloseCallBack(IFormPlugin plugin, String actionId) {
        this.plugin = plugin;
        this.className = plugin.getClass().getName();
        this.actionId = actionId;
    }

    public CloseCallBack(String className, String actionId) {
        this.plugin = null;
        this.className = className;
        this.actionId = actionId;
    }

    public IFormPlugin getPlugin() {
        return plugin;
    }

    public String getClassName() {
        return className;
    }

    public String getActionId() {
        return actionId;
    }
}
