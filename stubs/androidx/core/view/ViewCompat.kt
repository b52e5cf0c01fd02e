// Stand-ins for AndroidX core's ViewCompat and ViewPropertyAnimatorCompat.
package androidx.core.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.appcompat.app.ActionModeFadeOutListener

class ViewPropertyAnimatorCompat(private val animator: ViewPropertyAnimator) {
    /**
     * Returns nothing here, while AndroidX's alpha returns the animator for chaining.
     */
    fun alpha(alpha: Float) {
        animator.alpha(alpha)
    }

    fun cancel() {
        animator.cancel()
    }

    fun setListener(listener: ActionModeFadeOutListener) {
        animator.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) = listener.onAnimationEnd()
        })
    }
}

object ViewCompat {
    @JvmStatic
    fun animate(view: View) = ViewPropertyAnimatorCompat(view.animate())

    @JvmStatic
    fun requestApplyInsets(view: View?) {
        view?.requestApplyInsets()
    }
}
