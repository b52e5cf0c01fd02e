// Stand-ins for AndroidX Fragment: a fragment and its manager.
package androidx.fragment.app

import app.work.MultiAdapter

/** A fragment; [l] is the manager it is attached to. */
class s_2(private val parentManager: k0_2) {
    fun l(): k0_2 = parentManager
}

/** A fragment manager: [y] is the fragment that owns it, [o] its lifecycle callback dispatcher. */
class k0_2 {
    @JvmField var y: s_2? = null
    @JvmField val o = MultiAdapter(this)
}
