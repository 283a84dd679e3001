/*
 * Opens a new PC supplementary-sign bill with no person chosen and checks the no-person layout:
 * panel "flexpanelap11" hidden, "nopersoncontent" shown, the applyreason field of entry row 0
 * disabled, the attachment panel collapsed and "accesstag" required.
 */
package kd.wtc.wtpm.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.form.container.Container;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.stub.FormView;
import kd.bos.form.stub.Host;
import kd.wtc.wtpm.TestData;

public class SupSignBillEditTest {

    @Before
    public void loadData() {
        TestData.reset("supsign-params");
    }

    @Test
    public void newBillWithoutPersonShowsNoPersonStyle() {
        FormView view = Host.open("wtpm_supsignpc", OperationStatus.ADDNEW, null, null);

        assertNull(view.getModel().getValue("personid"));
        assertEquals(Boolean.FALSE, view.getVisible("flexpanelap11"));
        assertEquals(Boolean.TRUE, view.getVisible("nopersoncontent"));
        assertEquals(Boolean.FALSE, view.getEnable(0, "applyreason"));
        assertTrue(((Container) view.getControl("attchmentcontentpanel")).isCollapse());
        assertTrue(((ComboEdit) view.getControl("accesstag")).isMustInput());
    }
}
