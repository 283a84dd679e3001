// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.control;

/**
 * The row that has focus and the rows the user selected in an entry control.
 */
public class EntryState {

    private int focusRow;

    private int[] selectRows = new int[0];

    public int getFocusRow() {
        return focusRow;
    }

    public void setFocusRow(int focusRow) {
        this.focusRow = focusRow;
    }

    public int[] getSelectRows() {
        return selectRows.clone();
    }

    public void setSelectRows(int... selectRows) {
        this.selectRows = selectRows.clone();
    }

    public void selectRow(int row) {
        this.selectRows = new int[] {row};
    }
}
