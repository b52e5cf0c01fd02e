// Stand-ins for AppCompat's action mode and its framework wrapper.
package androidx.appcompat.view

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.View

/** An AppCompat action mode: a title, subtitle, custom view and menu. */
open class ActionMode(val menu: Menu?) {
    var title: CharSequence? = null
    var subtitle: CharSequence? = null
    var customView: View? = null
    var finished = false
}

/** The framework ActionMode over an AppCompat one. */
class SupportActionModeWrapper(private val context: Context, @JvmField val mWrappedObject: ActionMode) : android.view.ActionMode() {
    override fun setTitle(title: CharSequence?) { mWrappedObject.title = title }
    override fun setTitle(resId: Int) { mWrappedObject.title = context.getString(resId) }
    override fun setSubtitle(subtitle: CharSequence?) { mWrappedObject.subtitle = subtitle }
    override fun setSubtitle(resId: Int) { mWrappedObject.subtitle = context.getString(resId) }
    override fun setCustomView(view: View?) { mWrappedObject.customView = view }
    /**
     * AppCompat's SupportActionModeWrapper passes invalidate on to the wrapped mode; this stub
     * does nothing.
     */
    override fun invalidate() {}
    /**
     * Only a flag is set here, whereas AppCompat's wrapper calls finish on the wrapped mode.
     */
    override fun finish() { mWrappedObject.finished = true }
    override fun getMenu(): Menu? = mWrappedObject.menu
    override fun getTitle(): CharSequence? = mWrappedObject.title
    override fun getSubtitle(): CharSequence? = mWrappedObject.subtitle
    override fun getCustomView(): View? = mWrappedObject.customView
    override fun getMenuInflater() = MenuInflater(context)
}
