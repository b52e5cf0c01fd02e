// Stand-ins for AppCompat's delegate, activity and fade-end listener.
package f

import android.view.View
import android.view.Window
import android.widget.PopupWindow
import app.work.MultiAdapter
import f0.n0_2

/** The activity that hosts fragments. */
open class j_2

/** The parts of AppCompat's delegate that ending an action mode touches. */
class b0_2(@JvmField val n: Window?) {
    @JvmField var y: PopupWindow? = null
    @JvmField var z: Runnable? = null
    @JvmField var x: View? = null
    @JvmField var A: n0_2? = null
    @JvmField var w: h.a_2? = null
    @JvmField var C: View? = null

    /** Brings the back handling up to date; nothing to do without a back dispatcher. */
    fun I() {
    }
}

/** Hides the action mode view once its fade-out ends. */
class s_2(val kind: Int, private val adapter: MultiAdapter) {
    fun onAnimationEnd() {
        val delegate = adapter.second as b0_2
        delegate.x?.visibility = View.GONE
        delegate.A = null
    }
}
