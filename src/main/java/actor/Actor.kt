package actor

import aggregation.CompletionAction
import app.support.Holder
import kotlinx.coroutines.channels.Channel

/** Handles the messages offered to a scope holder, one at a time. */
fun interface MessageHandler {
    suspend fun handle(message: Any?)
}

/** Runs the completion action when the holder's scope ends, and closes its channel. */
class ScopeCompletionListener(val kind: Int, private val onComplete: CompletionAction, private val holder: Holder) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        onComplete.invoke(cause)
        (holder.tertiary as Channel<*>).close(cause)
    }
}
