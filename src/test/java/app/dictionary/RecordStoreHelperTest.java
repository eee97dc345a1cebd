/*
 * Checks that putString overwrites the record already held for a name rather than adding one.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RecordStoreHelperTest {

    @Test
    public void puttingANameAgainReplacesItsValue() throws Exception {
        Phone.start(Phone.NARROW, true); // stores the guessed layout as the one record
        RecordStoreHelper.putString("key0", "50");

        RecordStoreHelper.putString("key0", "97");

        assertEquals("97", RecordStoreHelper.getString("key0", ""));
        RecordStore rs = RecordStoreHelper.openStore();
        // One record for kblayout and one for key0.
        assertEquals(2, rs.getNumRecords());
        RecordStoreHelper.closeStore(rs);
    }
}
