package events

import inject.InstanceProvider
import logging.LogWriter
import timing.Clock

/** Decides when events are sent. */
class EventScheduler {
    companion object {
        @JvmField
        val DEFAULT = EventScheduler()
    }
}

/** Sends events to the backend. */
interface EventUploader

/** What sending events needs; [initializer] is resolved only when the runtime starts. */
class EventRuntime(
    val logWriter: LogWriter,
    val clock: Clock,
    val scheduler: EventScheduler,
    val uploader: EventUploader,
    val initializer: InstanceProvider,
)
