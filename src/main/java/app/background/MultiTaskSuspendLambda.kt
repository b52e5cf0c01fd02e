/*
 * One suspend function object that runs one of twelve coroutine bodies, chosen by caseId, covering
 * Capacitor filesystem and health plugin calls, DataStore reads and writes, and WorkManager worker
 * and constraint handling. The constructor captures up to three values, and each case casts them,
 * together with the invocation argument p1, to the types it needs, so a caseId paired with the
 * wrong arguments fails at a cast with ClassCastException. In several cases p1 supplies the
 * coroutine machinery: a FlowCollector, a CoroutineScope or a ProducerScope. Most cases yield
 * Unit; cases 3, 4 and 8 return the awaited value.
 */
package app.background

import android.os.Build
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.datastore.core.Data
import androidx.datastore.core.DataStoreImpl
import androidx.datastore.core.Final
import androidx.datastore.core.Message
import androidx.datastore.core.ReadException
import androidx.datastore.core.UnInitialized
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.work.Constraints
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.TAG
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.awaitWithin
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet
import androidx.work.impl.constraints.ConstraintsState.ConstraintsNotMet
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.constraints.controllers.IndividualNetworkCallback
import androidx.work.impl.constraints.controllers.NetworkRequestConstraintController
import androidx.work.impl.constraints.controllers.SharedNetworkCallback
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.workForeground
import com.capacitorjs.plugins.filesystem.DoesNotExistException
import com.capacitorjs.plugins.filesystem.FilesystemPlugin
import com.capacitorjs.plugins.filesystem.ReadInChunksOptions
import com.capacitorjs.plugins.filesystem.createUriResult
import com.capacitorjs.plugins.filesystem.readFileInChunks
import com.capacitorjs.plugins.filesystem.sendError
import com.capacitorjs.plugins.filesystem.sendSuccess
import com.capacitorjs.plugins.filesystem.toFilesystemError
import com.fit_up.health.capacitor.HealthPlugin
import com.getcapacitor.PluginCall
import files.FileRequest
import files.FileTarget
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import storage.PreferenceStore

// Runs one of several suspend blocks, selected by caseId, on the captured arguments.
class MultiTaskSuspendLambda(
    private val caseId: Int,
    private val receiver: Any?,
    private val firstArg: Any?,
    private val secondArg: Any?,
) : suspend (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(p1: Any?): Any? {
        // The value of the when expression is the function's result, which is why branches end in
        // Unit. Any caseId outside 0 to 10, negative ones included, falls through to the
        // constraint-tracking else branch.
        return when (caseId) {
            0 -> {
                // The outcome is reported only through the call: success sends the resolved URI,
                // and failure is mapped to a filesystem error tagged with the call's method name.
                val plugin = receiver as FilesystemPlugin
                val call = secondArg as PluginCall
                val result = plugin.controller.resolveUri(firstArg as FileRequest)
                result
                    .onSuccess { call.sendSuccess(createUriResult(it.uri)) }
                    .onFailure { call.sendError(it.toFilesystemError(call.methodName)) }
                Unit
            }
            1 -> {
                // secondArg becomes the block's first target and p1 its second; whatever the block
                // returns is discarded.
                val block = firstArg as suspend (FileTarget, FileTarget) -> Any?
                block(secondArg as FileTarget, p1 as FileTarget)
                Unit
            }
            2 -> {
                val collector = p1 as FlowCollector<Any?>
                val store = secondArg as DataStoreImpl<Any?>
                // The state is read without taking the lock, and its version is used below to skip
                // cached states the collector has already seen.
                val startState = store.readState(requireLock = false)
                // Final means the store is closed, so the collection ends at once without emitting
                // anything.
                when (startState) {
                    is Data -> collector.emit(startState.value)
                    is UnInitialized -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    is ReadException -> throw startState.readException
                    is Final -> return Unit
                }
                // Because the other branches throw or return, startState is Data here. If it had
                // version 3, cached Data with version 3 or lower is dropped so the same value is
                // not emitted twice, and the first version-4 state passes. takeWhile ends the flow
                // on Final. onStart and onCompletion keep the collector count balanced, even on an
                // exception or cancellation.
                collector.emitAll(
                    store.inMemoryCache.flow
                        .onStart { store.incrementCollector() }
                        .takeWhile { it !is Final }
                        .dropWhile { it is Data && it.version <= startState.version }
                        .map { state ->
                            if (state is ReadException) throw state.readException
                            (state as Data).value
                        }
                        .onCompletion { store.decrementCollector() }
                )
                Unit
            }
            3 -> {
                // The update is handed to the write actor, and the caller suspends until the actor
                // completes ack, whose value becomes the result. The cache state is captured when
                // the message is built.
                val store = firstArg as DataStoreImpl<Any?>
                val ack = CompletableDeferred<Any?>()
                val currentDownStreamFlowState = store.inMemoryCache.currentState
                val updateMsg = Message.Update(
                    secondArg as suspend (Any?) -> Any?,
                    ack,
                    currentDownStreamFlowState,
                    (p1 as CoroutineScope).coroutineContext,
                )
                // The message must be offered before awaiting; otherwise nothing would complete
                // ack and the caller would suspend forever.
                store.writeActor.offer(updateMsg)
                ack.await()
            }
            4 -> {
                // This stores the Long under the key and returns the result of edit.
                val store = receiver as PreferenceStore
                val key = firstArg as Preferences.Key<Long>
                val value = secondArg as Long
                store.dataStore.edit { preferences -> preferences[key] = value }
            }
            5 -> {
                val plugin = receiver as HealthPlugin
                val call = secondArg as PluginCall
                try {
                    // Any exception from reading the granted permissions or building the result
                    // becomes a reject whose message starts with a fixed prefix.
                    val granted = plugin.healthConnectClient.permissionController.getGrantedPermissions()
                    call.resolve(plugin.grantedPermissionResult(firstArg as Set<String>, granted))
                } catch (e: Exception) {
                    call.reject("Checking permissions failed: " + e.message, null as String?, null as Exception?)
                }
                Unit
            }
            6 -> {
                val path = firstArg as String
                val collector = p1 as FlowCollector<Any?>
                val file = File(path)
                // The file is checked first so a missing path raises DoesNotExistException
                // carrying that path. use closes the stream even when emit throws or collection is
                // cancelled.
                if (!file.exists()) {
                    throw DoesNotExistException(path, null)
                }
                FileInputStream(file).use { stream ->
                    readFileInChunks(stream, secondArg as ReadInChunksOptions, 8192) { collector.emit(it) }
                }
                Unit
            }
            7 -> {
                // This bridges a suspend block to a future completer.
                // java.util.concurrent.CancellationException is what kotlinx coroutine
                // cancellation throws, so it is caught first to mark the future cancelled rather
                // than failed; if the catches were swapped, Throwable would take it.
                val completer = secondArg as CallbackToFutureAdapter.Completer<Any?>
                try {
                    val block = firstArg as suspend (CoroutineScope) -> Any?
                    completer.set(block(p1 as CoroutineScope))
                } catch (e: CancellationException) {
                    completer.setCancelled()
                } catch (e: Throwable) {
                    completer.setException(e)
                }
                Unit
            }
            8 -> {
                val wrapper = receiver as WorkerWrapper
                val worker = firstArg as ListenableWorker
                val spec = wrapper.workSpec
                // Foreground setup runs before startWork, and the worker's awaited result is
                // returned.
                workForeground(wrapper.appContext, spec, worker, secondArg as ForegroundUpdater, wrapper.workTaskExecutor)
                Logger.get().debug(TAG, "Starting work for " + spec.workerClassName)
                worker.startWork().awaitWithin(worker)
            }
            9 -> {
                val collector = firstArg as FlowCollector<Any?>
                val flow = secondArg as ChannelFlow<Any?>
                // The ChannelFlow produces its channel in the p1 scope, and emitAll drains it into
                // the collector until it closes.
                collector.emitAll(flow.produceImpl(p1 as CoroutineScope))
                Unit
            }
            10 -> {
                val producer = p1 as ProducerScope<ConstraintsState>
                val controller = secondArg as NetworkRequestConstraintController
                val request = (firstArg as Constraints).requiredNetworkRequest
                // Without a required network request there is nothing to watch, so closing the
                // producer ends the flow with no state emitted.
                if (request == null) {
                    producer.close()
                    return Unit
                }
                // If no callback reports a state within timeoutMs, this job sends a not-met state;
                // the first callback cancels it, and later cancels have no effect.
                val timeoutJob = producer.launch {
                    delay(controller.timeoutMs)
                    producer.trySend(ConstraintsNotMet(7))
                }
                val onConstraintState: (ConstraintsState) -> Unit = { state ->
                    timeoutJob.cancel()
                    producer.trySend(state)
                }
                // On API 30 and above the shared callback is used, otherwise an individual one;
                // both return the function used to unregister.
                val tryUnregister = if (Build.VERSION.SDK_INT >= 30) {
                    SharedNetworkCallback.addCallback(controller.connManager, request, onConstraintState)
                } else {
                    IndividualNetworkCallback.addCallback(controller.connManager, request, onConstraintState)
                }
                // This suspends until the flow's collector stops, then unregisters the network
                // callback.
                producer.awaitClose { tryUnregister() }
                Unit
            }
            else -> {
                val tracker = receiver as WorkConstraintsTracker
                val spec = firstArg as WorkSpec
                val listener = secondArg as OnConstraintsStateChangedListener
                // Only controllers that have a constraint in this spec are tracked.
                val flows = tracker.controllers
                    .filter { it.hasConstraint(spec) }
                    .map { it.track(spec.constraints) }
                // The first state that is not ConstraintsMet wins, so [Met, NotMet, Met] gives
                // NotMet, and all Met gives Met. distinctUntilChanged calls the listener only when
                // the combined state changes.
                combine(flows) { states -> states.firstOrNull { it != ConstraintsMet } ?: ConstraintsMet }
                    .distinctUntilChanged()
                    .collect { listener.onConstraintsStateChanged(spec, it) }
                Unit
            }
        }
    }
}
