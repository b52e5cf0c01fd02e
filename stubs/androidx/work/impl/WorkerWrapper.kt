// Stand-in for WorkManager's WorkerWrapper: what running one worker needs.
package androidx.work.impl

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.impl.model.WorkSpec
import app.work.MultiHolder
import com.google.common.util.concurrent.ListenableFuture
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

val TAG = "WM-WorkerWrapper"

class WorkerWrapper(val workSpec: WorkSpec, val appContext: Context, val workTaskExecutor: MultiHolder)

/** Waits for the future; cancelling the wait cancels the future. */
suspend fun <T> ListenableFuture<T>.awaitWithin(worker: ListenableWorker): T = suspendCancellableCoroutine { continuation ->
    addListener({
        try {
            continuation.resume(get())
        } catch (e: java.util.concurrent.ExecutionException) {
            continuation.resumeWithException(e.cause ?: e)
        } catch (e: java.util.concurrent.CancellationException) {
            continuation.cancel(e)
        }
    }, Runnable::run)
    continuation.invokeOnCancellation { cancel(true) }
}
