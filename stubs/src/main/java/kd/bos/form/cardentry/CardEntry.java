// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.cardentry;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.control.EntryGrid;

public class CardEntry extends EntryGrid {

    private final Map<String, Boolean> childVisible = new HashMap<>();

    public void setChildVisible(boolean visible, int row, String... keys) {
        for (String key : keys) {
            childVisible.put(row + ":" + key, visible);
        }
    }

    /**
     * Null when nothing was set for that row and key.
     */
    public Boolean getChildVisible(int row, String key) {
        return childVisible.get(row + ":" + key);
    }
}
