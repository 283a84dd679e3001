// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.model.sign;

import java.util.List;

public class CheckCard extends CardBase {

    private List<CheckCardEntry> entryList;

    public List<CheckCardEntry> getEntryList() {
        return entryList;
    }

    public void setEntryList(List<CheckCardEntry> entryList) {
        this.entryList = entryList;
    }
}
