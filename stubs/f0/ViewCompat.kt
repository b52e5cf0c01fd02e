// Stand-ins for AndroidX core's ViewCompat and ViewPropertyAnimatorCompat.
package f0

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator

class n0_2(private val animator: ViewPropertyAnimator) {
    fun a(alpha: Float) {
        animator.alpha(alpha)
    }

    fun b() {
        animator.cancel()
    }

    fun d(listener: f.s_2) {
        animator.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) = listener.onAnimationEnd()
        })
    }
}

object j0_2 {
    @JvmStatic
    fun a(view: View) = n0_2(view.animate())
}

object a0_2 {
    @JvmStatic
    fun c(view: View?) {
        view?.requestApplyInsets()
    }
}
