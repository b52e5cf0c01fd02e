// Stand-in for AndroidX collection's SimpleArrayMap.
package androidx.collection

class SimpleArrayMap : HashMap<Any?, Any?>()
