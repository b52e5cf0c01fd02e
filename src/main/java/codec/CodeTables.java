/*
 * Holds fixed integer-to-integer code tables, each built once in the static initializer with
 * Kotlin's mapOf. Next to most of them sits a reverse map from value back to key, made by
 * invertMap. Tables are stored as Object, so readers cast them to Map, as lookup does for
 * thirdTable. Most tables map small numbers to themselves, while thirdTable, sixteenthTable and
 * eighteenthTable reorder codes. Static initialization runs top to bottom, so each table is
 * assigned before the line that inverts it.
 */
package codec;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public abstract class CodeTables {
   public static final Object nullSlotC = null;
   public static final Object nullSlotM = null;
   public static final Object nullSlotN = null;
   /**
    * Typed as Object although it holds a map with Integer keys and values; cast to Map before
    * reading.
    */
   public static final Object firstTable;
   /**
    * Reverse of firstTable; it has the same content, since every pair there maps a number to
    * itself.
    */
   public static final LinkedHashMap firstTableInverse;
   public static final Object secondTable;
   public static final LinkedHashMap secondTableInverse;
   public static final Object thirdTable;
   public static final LinkedHashMap thirdTableInverse;
   public static final Object fourthTable;
   public static final LinkedHashMap fourthTableInverse;
   public static final Object fifthTable;
   public static final LinkedHashMap fifthTableInverse;
   public static final Object sixthTable;
   public static final LinkedHashMap sixthTableInverse;
   public static final Object seventhTable;
   public static final LinkedHashMap seventhTableInverse;
   public static final Object eighthTable;
   public static final LinkedHashMap eighthTableInverse;
   public static final Object ninthTable;
   public static final LinkedHashMap ninthTableInverse;
   public static final Object tenthTable;
   public static final LinkedHashMap tenthTableInverse;
   public static final Object eleventhTable;
   public static final LinkedHashMap eleventhTableInverse;
   public static final Object twelfthTable;
   public static final LinkedHashMap twelfthTableInverse;
   public static final Object thirteenthTable;
   public static final LinkedHashMap thirteenthTableInverse;
   public static final Object fourteenthTable;
   public static final LinkedHashMap fourteenthTableInverse;
   /**
    * Declared ahead of fifteenthTable but, like every field here, assigned only in the static
    * block, so declaration order does not fix initialization order.
    */
   public static final LinkedHashMap fifteenthTableInverse;
   public static final Object fifteenthTable;
   public static final LinkedHashMap sixteenthTableInverse;
   public static final Object sixteenthTable;
   public static final LinkedHashMap seventeenthTableInverse;
   public static final Object seventeenthTable;
   public static final Object eighteenthTable;
   public static final LinkedHashMap eighteenthTableInverse;
   public static final Object nineteenthTable;
   public static final Object twentiethTable;
   public static final LinkedHashMap nineteenthTableInverse;
   public static final LinkedHashMap twentiethTableInverse;

   // Builds a map from each value of the table back to its key.
   public static final LinkedHashMap invertMap(Map table) {
      Iterable entries = table.entrySet();
      // entrySet is a Collection, so its real size is used rather than the default of 10, and the
      // resulting capacity is then kept at 16 or more.
      int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10));
      LinkedHashMap result = new LinkedHashMap(capacity < 16 ? 16 : capacity);

      // Walks the table in its own iteration order; with mapOf that is the order the pairs were
      // written, and result keeps that order for its new keys.
      for (Map.Entry entry : (Iterable<Map.Entry>)entries) {
         // Keys and values must be Numbers or the cast throws, and a null value would fail when
         // unboxed.
         int key = ((Number)entry.getKey()).intValue();
         // When two keys share a value, the later key overwrites the earlier one, leaving the
         // reverse map with fewer entries than the table.
         result.put(((Number)entry.getValue()).intValue(), key);
      }

      return result;
   }

   // Looks the code up in thirdTable; 0 when it is not there.
   public static final int lookup(int tableNumber) {
      // tableNumber is used as a key of thirdTable. For example, 25 gives 60 and 0 gives 58, while
      // 1, which is absent, gives 0. Since no value in thirdTable is 0, a result of 0 means only
      // that the code was not found.
      Integer value = (Integer)((Map)thirdTable).get(tableNumber);
      return value != null ? value : 0;
   }

   static {
      // mapOf keeps pairs in written order, so 5 is iterated first here; each key maps to itself.
      firstTable = MapsKt.mapOf(new Pair<>(5, 5), new Pair<>(1, 1), new Pair<>(2, 2), new Pair<>(3, 3), new Pair<>(4, 4), new Pair<>(6, 6));
      firstTableInverse = invertMap((Map)firstTable);
      secondTable = MapsKt.mapOf(new Pair<>(1, 1), new Pair<>(2, 2), new Pair<>(3, 3), new Pair<>(4, 4));
      secondTableInverse = invertMap((Map)secondTable);
      // Codes 0, 25, 54 and 69 get 58, 60, 61 and 59. The other keys get 1 through 57 in rising
      // key order, with keys such as 1, 3 and 6 absent.
      Pair[] thirdEntries = new Pair[]{new Pair<>(0, 58), new Pair<>(2, 1), new Pair<>(4, 2), new Pair<>(5, 3), new Pair<>(8, 4), new Pair<>(9, 5), new Pair<>(10, 6), new Pair<>(11, 7), new Pair<>(13, 8), new Pair<>(14, 9), new Pair<>(16, 10), new Pair<>(25, 60), new Pair<>(26, 11), new Pair<>(27, 12), new Pair<>(28, 13), new Pair<>(29, 14), new Pair<>(31, 15), new Pair<>(32, 16), new Pair<>(33, 17), new Pair<>(34, 18), new Pair<>(35, 19), new Pair<>(36, 20), new Pair<>(37, 21), new Pair<>(38, 22), new Pair<>(39, 23), new Pair<>(44, 24), new Pair<>(46, 25), new Pair<>(47, 26), new Pair<>(48, 27), new Pair<>(50, 28), new Pair<>(51, 29), new Pair<>(52, 30), new Pair<>(53, 31), new Pair<>(54, 61), new Pair<>(55, 32), new Pair<>(56, 33), new Pair<>(57, 34), new Pair<>(58, 35), new Pair<>(59, 36), new Pair<>(60, 37), new Pair<>(61, 38), new Pair<>(62, 39), new Pair<>(63, 40), new Pair<>(64, 41), new Pair<>(65, 42), new Pair<>(66, 43), new Pair<>(68, 44), new Pair<>(69, 59), new Pair<>(70, 45), new Pair<>(71, 46), new Pair<>(72, 47), new Pair<>(73, 48), new Pair<>(74, 49), new Pair<>(75, 50), new Pair<>(76, 51), new Pair<>(78, 52), new Pair<>(79, 53), new Pair<>(80, 54), new Pair<>(81, 55), new Pair<>(82, 56), new Pair<>(83, 57)};
      thirdTable = MapsKt.mapOf(thirdEntries);
      // Maps codes back, for example 58 to 0 and 60 to 25.
      thirdTableInverse = invertMap((Map)thirdTable);
      fourthTable = MapsKt.mapOf(new Pair<>(1, 1), new Pair<>(2, 2), new Pair<>(3, 3), new Pair<>(4, 4));
      fourthTableInverse = invertMap((Map)fourthTable);
      fifthTable = MapsKt.mapOf(new Pair<>(1, 1), new Pair<>(2, 2), new Pair<>(3, 3), new Pair<>(4, 4), new Pair<>(5, 5));
      fifthTableInverse = invertMap((Map)fifthTable);
      sixthTable = MapsKt.mapOf(new Pair<>(1, 1), new Pair<>(2, 2), new Pair<>(3, 3));
      sixthTableInverse = invertMap((Map)sixthTable);
      seventhTable = MapsKt.mapOf(new Pair<>(1, 1), new Pair<>(2, 2), new Pair<>(3, 3), new Pair<>(4, 4), new Pair<>(5, 5), new Pair<>(6, 6), new Pair<>(7, 7), new Pair<>(8, 8), new Pair<>(9, 9), new Pair<>(10, 10));
      seventhTableInverse = invertMap((Map)seventhTable);
      eighthTable = MapsKt.mapOf(new Pair<>(1, 1), new Pair<>(2, 2), new Pair<>(3, 3), new Pair<>(4, 4));
      eighthTableInverse = invertMap((Map)eighthTable);
      // Unlike the tables above it, this one includes 0, mapped to itself.
      ninthTable = MapsKt.mapOf(new Pair<>(1, 1), new Pair<>(2, 2), new Pair<>(3, 3), new Pair<>(0, 0));
      ninthTableInverse = invertMap((Map)ninthTable);
      tenthTable = MapsKt.mapOf(new Pair<>(1, 1), new Pair<>(2, 2), new Pair<>(3, 3));
      tenthTableInverse = invertMap((Map)tenthTable);
      eleventhTable = MapsKt.mapOf(new Pair<>(1, 1), new Pair<>(2, 2));
      eleventhTableInverse = invertMap((Map)eleventhTable);
      twelfthTable = MapsKt.mapOf(new Pair<>(1, 1), new Pair<>(2, 2), new Pair<>(3, 3));
      twelfthTableInverse = invertMap((Map)twelfthTable);
      thirteenthTable = MapsKt.mapOf(new Pair<>(1, 1), new Pair<>(2, 2), new Pair<>(3, 3), new Pair<>(4, 4), new Pair<>(5, 5), new Pair<>(6, 6));
      thirteenthTableInverse = invertMap((Map)thirteenthTable);
      fourteenthTable = MapsKt.mapOf(new Pair<>(1, 1), new Pair<>(2, 2), new Pair<>(3, 3), new Pair<>(4, 4));
      fourteenthTableInverse = invertMap((Map)fourteenthTable);
      // Built from a map of 0 through 5 that is kept in no field, so it holds 0 to 5 mapped to
      // themselves, while fifteenthTable below covers 1 to 7.
      fifteenthTableInverse = invertMap(MapsKt.mapOf(new Pair<>(0, 0), new Pair<>(1, 1), new Pair<>(2, 2), new Pair<>(3, 3), new Pair<>(4, 4), new Pair<>(5, 5)));
      fifteenthTable = MapsKt.mapOf(new Pair<>(1, 1), new Pair<>(2, 2), new Pair<>(3, 3), new Pair<>(4, 4), new Pair<>(5, 5), new Pair<>(6, 6), new Pair<>(7, 7));
      // Inverts fifteenthTable, giving 1 through 7 mapped to themselves.
      sixteenthTableInverse = invertMap((Map)fifteenthTable);
      // Keys 1 to 67 map to reordered codes, for example 4 to 1, 24 to 62 and 61 to 61.
      Pair[] sixteenthEntries = new Pair[]{new Pair<>(1, 26), new Pair<>(2, 27), new Pair<>(3, 28), new Pair<>(4, 1), new Pair<>(5, 29), new Pair<>(6, 2), new Pair<>(7, 3), new Pair<>(8, 4), new Pair<>(9, 30), new Pair<>(10, 31), new Pair<>(11, 32), new Pair<>(12, 33), new Pair<>(13, 5), new Pair<>(14, 6), new Pair<>(15, 7), new Pair<>(16, 8), new Pair<>(17, 34), new Pair<>(18, 9), new Pair<>(19, 10), new Pair<>(20, 11), new Pair<>(21, 12), new Pair<>(22, 13), new Pair<>(23, 35), new Pair<>(24, 62), new Pair<>(25, 36), new Pair<>(26, 37), new Pair<>(27, 38), new Pair<>(28, 39), new Pair<>(29, 40), new Pair<>(30, 41), new Pair<>(31, 42), new Pair<>(32, 43), new Pair<>(33, 44), new Pair<>(34, 45), new Pair<>(35, 46), new Pair<>(36, 47), new Pair<>(37, 48), new Pair<>(38, 64), new Pair<>(39, 67), new Pair<>(40, 14), new Pair<>(41, 49), new Pair<>(42, 50), new Pair<>(43, 51), new Pair<>(44, 66), new Pair<>(45, 15), new Pair<>(46, 16), new Pair<>(47, 17), new Pair<>(48, 52), new Pair<>(49, 53), new Pair<>(50, 54), new Pair<>(51, 55), new Pair<>(52, 18), new Pair<>(53, 19), new Pair<>(54, 20), new Pair<>(55, 57), new Pair<>(56, 58), new Pair<>(57, 59), new Pair<>(58, 56), new Pair<>(59, 60), new Pair<>(60, 21), new Pair<>(61, 61), new Pair<>(62, 22), new Pair<>(63, 23), new Pair<>(64, 24), new Pair<>(65, 63), new Pair<>(66, 25), new Pair<>(67, 65)};
      sixteenthTable = MapsKt.mapOf(sixteenthEntries);
      // Inverts sixteenthTable, so for example 1 gives 4 and 62 gives 24.
      seventeenthTableInverse = invertMap((Map)sixteenthTable);
      seventeenthTable = MapsKt.mapOf(new Pair<>(0, 0), new Pair<>(1, 1));
      // the inverse of this table is built but not kept
      invertMap((Map)seventeenthTable);
      // Shifts codes: 1 stays 1, while 2 through 5 become 3 through 6. Its inverse maps 3 back to
      // 2 and 6 back to 5.
      eighteenthTable = MapsKt.mapOf(new Pair<>(2, 3), new Pair<>(1, 1), new Pair<>(4, 5), new Pair<>(3, 4), new Pair<>(5, 6));
      eighteenthTableInverse = invertMap((Map)eighteenthTable);
      nineteenthTable = MapsKt.mapOf(new Pair<>(1, 1), new Pair<>(2, 2), new Pair<>(3, 3));
      invertMap(MapsKt.mapOf(new Pair<>(1, 1), new Pair<>(2, 2), new Pair<>(3, 3), new Pair<>(4, 4), new Pair<>(5, 5), new Pair<>(6, 6), new Pair<>(7, 7), new Pair<>(8, 8), new Pair<>(9, 9), new Pair<>(10, 10), new Pair<>(11, 11), new Pair<>(12, 12), new Pair<>(13, 13), new Pair<>(14, 14)));
      // Holds 1 to 12 mapped to themselves but listed out of order, which sets the iteration order
      // of the map and of any inverse built from it.
      Map reorderedTable = MapsKt.mapOf(new Pair<>(2, 2), new Pair<>(7, 7), new Pair<>(6, 6), new Pair<>(9, 9), new Pair<>(10, 10), new Pair<>(11, 11), new Pair<>(3, 3), new Pair<>(8, 8), new Pair<>(4, 4), new Pair<>(1, 1), new Pair<>(12, 12), new Pair<>(5, 5));
      // Maps 0 through 8 each to itself.
      twentiethTable = MapsKt.mapOf(new Pair<>(0, 0), new Pair<>(1, 1), new Pair<>(2, 2), new Pair<>(3, 3), new Pair<>(4, 4), new Pair<>(5, 5), new Pair<>(6, 6), new Pair<>(7, 7), new Pair<>(8, 8));
      twentiethTableInverse = invertMap((Map)twentiethTable);
      invertMap(reorderedTable);
      // Assigned last but depends only on nineteenthTable, which is set earlier in the block.
      nineteenthTableInverse = invertMap((Map)nineteenthTable);
   }
}
