// Stand-in for Kotlin's collection-size helper.
package r6;

import kotlin.collections.CollectionsKt;

public final class l_2 {
    private l_2() {
    }

    // The size of the collection, or 10 when it is not a Collection.
    public static int l0(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
