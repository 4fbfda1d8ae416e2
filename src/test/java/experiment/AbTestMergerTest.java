/*
 * Checks that the AbTestMerger singleton folds each JSON event into what earlier events left.
 * Entries under active_ab from both events survive, and its nested object merges key by key. The
 * top-level e takes the newest value, and text that isn't JSON gives null.
 */
package experiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbTestMergerTest {
    @Test
    public void activeAbGroupsAccumulateAcrossEvents() throws Exception {
        AbTestMerger merger = AbTestMerger.getInstance();
        // Only the second result is checked, so the groups 3 and n.a must be carried over from
        // this call.
        merger.mergeFromString("{\"e\":1,\"active_ab\":{\"3\":\"t1\",\"n\":{\"a\":1}}}");
        JSONObject merged = merger.mergeFromString("{\"e\":2,\"active_ab\":{\"5\":\"t2\",\"n\":{\"b\":2}}}");
        JSONObject ab = merged.getJSONObject("active_ab");
        assertEquals("t1", ab.getString("3"));
        assertEquals("t2", ab.getString("5"));
        assertEquals(1, ab.getJSONObject("n").getInt("a"));
        assertEquals(2, ab.getJSONObject("n").getInt("b"));
        assertEquals(2, merged.getInt("e"));
        assertNull(merger.mergeFromString("not json"));
    }
}
