// Stand-ins for WorkManager's public types: constraints, workers and the logger.
package androidx.work

import android.net.NetworkRequest
import android.util.Log
import com.google.common.util.concurrent.ListenableFuture

class Constraints(val requiredNetworkRequest: NetworkRequest?)

/** Updates the foreground state of running work. */
interface ForegroundUpdater

abstract class ListenableWorker {
    sealed class Result {
        class Success : Result()

        class Failure : Result()

        companion object {
            @JvmStatic
            fun success(): Result = Success()

            @JvmStatic
            fun failure(): Result = Failure()
        }
    }

    abstract fun startWork(): ListenableFuture<Result>
}

/** Writes WorkManager's log lines to the Android log. */
open class Logger {
    open fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    companion object {
        private val logger = Logger()

        @JvmStatic
        fun get(): Logger = logger
    }
}
