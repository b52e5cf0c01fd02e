/*
 * Tests the null checks, equality and hash codes of the small work value classes.
 */
package app.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ValueClassesTest {
    @Test
    public void onlyTheNamedParameterIsChecked() {
        // Dependency checks only its second argument and KeyValue only its first; the other may be
        // null.
        assertEquals(null, new Dependency(null, "p").workSpecId);
        assertThrows(NullPointerException.class, () -> new Dependency("w", null));
        assertEquals(null, new KeyValue("n", null).value);
        assertThrows(NullPointerException.class, () -> new KeyValue(null, "v"));
    }

    @Test
    public void preferenceEqualityAndHash() {
        assertEquals(new Preference("k", 5L), new Preference("k", 5L));
        assertNotEquals(new Preference("k", 5L), new Preference("k", 6L));
        assertNotEquals(new Preference("k", null), new Preference("j", null));
        // The hash is 31 × key hash plus value hash, with null counting 0. A null key fails only
        // when hashCode runs, not when the object is built.
        assertEquals("k".hashCode() * 31, new Preference("k", null).hashCode());
        assertThrows(NullPointerException.class, () -> new Preference(null, 1L).hashCode());
    }

    @Test
    public void systemIdInfoUsesAllThreeFields() {
        SystemIdInfo info = new SystemIdInfo(1, "w", 2);
        assertEquals(info, new SystemIdInfo(1, "w", 2));
        assertNotEquals(info, new SystemIdInfo(0, "w", 2));
        assertNotEquals(info, new SystemIdInfo(1, "w", 3));
        assertNotEquals(info, new SystemIdInfo(1, "x", 2));
        // The hash starts from the string and folds in the first then the third int: 31 × (31 × h
        // + 1) + 2 = 961 h + 33.
        assertEquals(961 * "w".hashCode() + 33, info.hashCode());
    }

    @Test
    public void generationalIdsOfOneSpecDiffer() {
        WorkGenerationalId first = new WorkGenerationalId("w", 0);
        assertEquals(first, new WorkGenerationalId("w", 0));
        assertNotEquals(first, new WorkGenerationalId("w", 1));
        assertNotEquals(first, new WorkGenerationalId("x", 0));
        // The hash is 31 × the spec id's hash plus the generation, so generations 0 and 1 differ.
        assertEquals(31 * "w".hashCode() + 1, new WorkGenerationalId("w", 1).hashCode());
    }
}
