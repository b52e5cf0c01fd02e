// Stand-ins for AppCompat's support menu and its framework wrapper.
package i

import android.content.Context
import android.view.Menu

/** A menu of AppCompat's. */
interface n_2 : Menu

/** The framework Menu over a support menu. */
class c0_2(val context: Context, val menu: n_2) : Menu by menu
