package actor

import aggregation.CompletionAction
import app.support.Holder
import kotlinx.coroutines.channels.Channel

/** Handles the messages offered to a scope holder, one at a time. */
fun interface MessageHandler {
    suspend fun handle(message: Any?)

    /** Told of a message that was never handled because the scope ended. */
    fun onUndelivered(message: Any?, cause: Throwable?) {
    }
}

/**
 * Runs the completion action when the holder's scope ends, closes its channel and hands each
 * message still in it to the handler's onUndelivered.
 */
class ScopeCompletionListener(val kind: Int, private val onComplete: CompletionAction, private val holder: Holder) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        onComplete.invoke(cause)
        val channel = holder.tertiary as Channel<*>
        channel.close(cause)
        while (true) {
            val message = channel.tryReceive().getOrNull() ?: break
            (holder.secondary as MessageHandler).onUndelivered(message, cause)
        }
    }
}
