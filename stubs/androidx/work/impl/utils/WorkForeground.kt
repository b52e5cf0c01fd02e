// Stand-in for WorkManager's foreground set-up before a worker starts.
package androidx.work.impl.utils

import android.content.Context
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.impl.model.WorkSpec
import app.work.MultiHolder

/**
 * Only expedited work below SDK 31 is moved into the foreground first; this host runs no
 * foreground service, so there is nothing to set up.
 */
suspend fun workForeground(context: Context, spec: WorkSpec, worker: ListenableWorker, foregroundUpdater: ForegroundUpdater, taskExecutor: MultiHolder) {
}
