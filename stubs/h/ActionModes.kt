// Stand-ins for AppCompat's action mode and its framework wrapper.
package h

import android.content.Context
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.View

/** An AppCompat action mode: a title, subtitle, custom view and menu. */
open class a_2(val menu: Menu?) {
    var title: CharSequence? = null
    var subtitle: CharSequence? = null
    var customView: View? = null
    var finished = false
}

/** The framework ActionMode over an AppCompat one. */
class e_2(private val context: Context, @JvmField val b: a_2) : ActionMode() {
    override fun setTitle(title: CharSequence?) { b.title = title }
    override fun setTitle(resId: Int) { b.title = context.getString(resId) }
    override fun setSubtitle(subtitle: CharSequence?) { b.subtitle = subtitle }
    override fun setSubtitle(resId: Int) { b.subtitle = context.getString(resId) }
    override fun setCustomView(view: View?) { b.customView = view }
    override fun invalidate() {}
    override fun finish() { b.finished = true }
    override fun getMenu(): Menu? = b.menu
    override fun getTitle(): CharSequence? = b.title
    override fun getSubtitle(): CharSequence? = b.subtitle
    override fun getCustomView(): View? = b.customView
    override fun getMenuInflater() = MenuInflater(context)
}
