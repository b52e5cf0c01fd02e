// Stand-ins for AppCompat's delegate and its fade-end listener.
package androidx.appcompat.app

import android.view.View
import android.view.Window
import android.widget.PopupWindow
import androidx.appcompat.view.ActionMode
import androidx.core.view.ViewPropertyAnimatorCompat
import app.work.MultiAdapter

/** The parts of AppCompat's delegate that ending an action mode touches. */
class AppCompatDelegateImpl(@JvmField val mWindow: Window?) {
    @JvmField var mActionModePopup: PopupWindow? = null
    @JvmField var mShowActionModePopup: Runnable? = null
    @JvmField var mActionModeView: View? = null
    @JvmField var mFadeAnim: ViewPropertyAnimatorCompat? = null
    @JvmField var mActionMode: ActionMode? = null
    @JvmField var mSubDecor: View? = null

    /** Brings the back handling up to date; nothing to do without a back dispatcher. */
    fun updateBackInvokedCallbackState() {
    }
}

/** Hides the action mode view once its fade-out ends. */
class ActionModeFadeOutListener(private val adapter: MultiAdapter) {
    fun onAnimationEnd() {
        val delegate = adapter.second as AppCompatDelegateImpl
        delegate.mActionModeView?.visibility = View.GONE
        delegate.mFadeAnim = null
    }
}
