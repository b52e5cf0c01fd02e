/*
 * Holds what a notification shows and applies platform settings that exist only from certain API
 * levels. NotificationSpec carries the content and flags, with their defaults. NotificationAction
 * carries a button's icon resource, title and intent. Each Api28Impl, Api29Impl and Api31Impl
 * method calls platform builder methods first added at that level, so calling it on an older
 * device fails.
 */
package notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.os.Bundle
import androidx.core.graphics.drawable.IconCompat

/** What a notification shows, read by the notification builder holder. */
class NotificationSpec(val context: Context, val channelId: String?) {
    var people: ArrayList<String>? = null
    var persons: Collection<Any>? = emptyList()
    var invisibleActions: List<NotificationAction> = emptyList()
    var notification = Notification()
    var contentTitle: CharSequence? = null
    var contentText: CharSequence? = null
    var contentIntent: PendingIntent? = null
    var number = 0
    var largeIcon: IconCompat? = null
    var priority = 0
    var actions: List<NotificationAction> = emptyList()
    var extras: Bundle? = null
    var showWhen = true
    var localOnly = false
    var color = 0
    var visibility = 0
    var allowSystemGeneratedContextualActions = true
}

/** A notification button; its icon is made from [iconRes] when first needed. */
class NotificationAction(val iconRes: Int, val title: CharSequence?, val actionIntent: PendingIntent?) {
    var icon: IconCompat? = null
    var allowGeneratedReplies = true
    var extras: Bundle? = null
    var showsUserInterface = true
}

object Api28Impl {
    fun applyToAction(builder: Notification.Action.Builder) {
        // 0 is Notification.Action.SEMANTIC_ACTION_NONE, so the action claims no semantic meaning.
        builder.setSemanticAction(0)
    }
}

object Api29Impl {
    fun applyToAction(builder: Notification.Action.Builder) {
        // The action is kept as a regular button, not a contextual suggestion.
        builder.setContextual(false)
    }

    fun setAllowSystemGeneratedContextualActions(builder: Notification.Builder, allow: Boolean) {
        builder.setAllowSystemGeneratedContextualActions(allow)
    }

    fun applyToBuilder(builder: Notification.Builder) {
        // Passing null leaves the notification with no bubble.
        builder.setBubbleMetadata(null)
    }
}

object Api31Impl {
    fun applyToAction(builder: Notification.Action.Builder) {
        // The action can run without the device first being unlocked.
        builder.setAuthenticationRequired(false)
    }
}

/** Nothing to set on the SDKs this app is built against. */
object Api36Impl {
    fun applyToBuilder(builder: Notification.Builder) {
    }
}
