// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.model.sign;

import java.util.List;

public class MultiCard extends CardBase {

    private List<MultiCardEntry> entryList;

    public List<MultiCardEntry> getEntryList() {
        return entryList;
    }

    public void setEntryList(List<MultiCardEntry> entryList) {
        this.entryList = entryList;
    }
}
