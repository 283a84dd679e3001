// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;

/**
 * Its items are its tab pages. Activating a page raises tabSelected on every listener.
 */
public class Tab extends Container {

    private final List<TabSelectListener> tabSelectListeners = new ArrayList<>();

    public void addTabSelectListener(TabSelectListener listener) {
        tabSelectListeners.add(listener);
    }

    @Override
    public void clearListeners() {
        super.clearListeners();
        tabSelectListeners.clear();
    }

    public void activeTab(String tabKey) {
        TabSelectEvent event = new TabSelectEvent(this, tabKey);
        for (TabSelectListener listener : tabSelectListeners) {
            listener.tabSelected(event);
        }
    }
}
