// Stand-in for AndroidX collection's SimpleArrayMap.
package m

class j_2 : HashMap<Any?, Any?>()
