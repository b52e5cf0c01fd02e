// Stand-in for AndroidX core's support menu.
package androidx.core.internal.view

import android.view.Menu

/** A menu of AppCompat's. */
interface SupportMenu : Menu
