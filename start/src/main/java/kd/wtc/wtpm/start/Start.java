/*
 * Runs a supplementary-sign bill end to end on the local host and prints each step. It loads
 * example data, opens wtpm_supsignpc as a new bill and sets the header and first entry row through
 * the view. It prints what the reason F7 offers, saves, and then prints the notifications and
 * every stored wtpm_supsignlist row.
 */
package kd.wtc.wtpm.start;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.stub.FormView;
import kd.bos.form.stub.Host;
import kd.bos.list.stub.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.stub.JsonData;
import kd.bos.orm.stub.Store;

/**
 * The start: loads example-data.json, opens the supplementary-sign bill wtpm_supsignpc as new,
 * picks the person and file, fills one row, saves it and prints the messages and the stored
 * wtpm_supsignlist rows.
 */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) throws Exception {
        // try-with-resources closes the stream once JsonData has read it.
        try (InputStream in = Start.class.getResourceAsStream("/example-data.json")) {
            JsonData.load(in);
        }
        FormView view = Host.open("wtpm_supsignpc", OperationStatus.ADDNEW, null, null);
        view.setValue("personid", 101L);
        view.setValue("attfile", 301L);
        // The trailing 0 is the entry row index; the row values below all target that first row.
        view.setValue("signdate", new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-14"), 0);
        // 9 * 3600 = 32400, nine hours counted in seconds.
        view.setValue("suppleworktime", 9 * 3600, 0);
        // Opens the lookup for row 0's reason; its list is read back as the child view
        // "bos_listf7".
        view.f7("applyreason", 0);
        for (DynamicObject reason : ((ListView) view.getChildView("bos_listf7")).getRows()) {
            System.out.println("reason offered by F7: " + reason.getString("name"));
        }
        view.setValue("applyreason", 501L, 0);
        view.setValue("accesstag", "0", 0);
        DynamicObject row = view.getModel().getEntryEntity("entryentity").get(0);
        System.out.println("row 1: sign point " + row.get("signpoint") + ", time zone " + row.getString("timezone.name")
                + ", reason " + row.getString("applyreason.name"));
        System.out.println("policy text: " + ((RichTextEditor) view.getControl("richtexteditorap")).getText());
        // The result, the bill id and status, and the form status are printed afterwards to show
        // what saving changed.
        OperationResult result = view.invokeOperation("save");

        System.out.println("save: " + result);
        System.out.println("bill: id " + view.getModel().getDataEntity().getPkValue() + ", status "
                + view.getModel().getValue("billstatus") + ", form status " + view.getFormShowParameter().getStatus());
        print("message", view.getMessages());
        print("tip", view.getTipNotifications());
        print("error", view.getErrorNotifications());
        print("success", view.getSuccessNotifications());
        // Reads every list row, ordered by id, so the output shows the rows the save produced.
        List<DynamicObject> rows = Store.load("wtpm_supsignlist", new QFilter[0], "id");
        System.out.println("wtpm_supsignlist rows: " + rows.size());
        for (DynamicObject listRow : rows) {
            System.out.println("  id " + listRow.getPkValue() + ", bill " + listRow.get("billid") + ", person "
                    + listRow.getString("attperson.name") + ", file " + listRow.getString("attfile.number") + ", sign row "
                    + listRow.getLong("supsigninfo.id") + ", status " + listRow.getString("billstatus") + ", valid " + listRow.getBoolean("isvalid"));
        }
    }

    /**
     * Prefixes each text with its kind, so the four notification lists stay apart in the output.
     */
    private static void print(String kind, List<String> texts) {
        for (String text : texts) {
            System.out.println(kind + ": " + text);
        }
    }
}
