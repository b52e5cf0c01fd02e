/*
 * Tests CodeTables.lookup, which gives 0 for a code not in its table, and invertMap, which maps
 * each value back to its key.
 */
package codec;

import static org.junit.Assert.assertEquals;

import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import org.junit.Test;

public class CodeTablesTest {
    @Test
    public void lookupFindsCodesAndGivesZeroForAbsentOnes() {
        assertEquals(3, CodeTables.lookup(5));
        assertEquals(58, CodeTables.lookup(0));
        assertEquals(0, CodeTables.lookup(1));
    }

    @Test
    public void invertMapMapsEachValueBackToItsKey() {
        Map inverse = CodeTables.invertMap(MapsKt.mapOf(new Pair<>(2, 3), new Pair<>(1, 1), new Pair<>(5, 6)));
        assertEquals(Map.of(3, 2, 1, 1, 6, 5), inverse);
    }
}
