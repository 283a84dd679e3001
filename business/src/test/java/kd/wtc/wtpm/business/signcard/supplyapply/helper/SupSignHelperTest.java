/*
 * Checks that updating supplementary-sign list rows by bill id changes every row of the given
 * bills and no other. Each test starts from an empty store and builds rows directly through
 * HRBaseServiceHelper.
 */
package kd.wtc.wtpm.business.signcard.supplyapply.helper;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.stub.Store;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class SupSignHelperTest {

    private final HRBaseServiceHelper listHelper = new HRBaseServiceHelper("wtpm_supsignlist");

    @Before
    public void clearStore() {
        Store.clear();
    }

    /**
     * Every row starts with status "A" and isvalid "0", so any change seen later comes from the
     * helper; returns the id the save assigned.
     */
    private long listRow(long billId) {
        DynamicObject row = listHelper.generateEmptyDynamicObject();
        row.set("billid", billId);
        row.set("billstatus", "A");
        row.set("isvalid", "0");
        listHelper.save(new DynamicObject[] {row});
        return row.getLong("id");
    }

    private DynamicObject stored(long id) {
        return listHelper.loadDynamicObject(new QFilter("id", "=", id));
    }

    @Test
    public void updateByBillChangesExactlyTheListRowsOfTheGivenBills() {
        // Two rows of bill 11 show that every matching row changes, not just the first; the row of
        // bill 22 must keep A and 0.
        long first = listRow(11L);
        long second = listRow(11L);
        long other = listRow(22L);

        SupSignHelper.updateSupSignDetailByBill(Collections.singleton(11L), "C");

        assertEquals("C", stored(first).getString("billstatus"));
        assertEquals("C", stored(second).getString("billstatus"));
        // Besides the status, the update sets isvalid to "1" on the matched rows.
        assertEquals("1", stored(first).getString("isvalid"));
        assertEquals("A", stored(other).getString("billstatus"));
        assertEquals("0", stored(other).getString("isvalid"));
    }
}
