package codec;

import static org.junit.Assert.assertEquals;

import java.util.Map;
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
        Map inverse = CodeTables.invertMap(MapsKt.mapOf(f5.b_2.L(2, 3), f5.b_2.L(1, 1), f5.b_2.L(5, 6)));
        assertEquals(Map.of(3, 2, 1, 1, 6, 5), inverse);
    }
}
