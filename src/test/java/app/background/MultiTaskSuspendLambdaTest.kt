/*
 * Robolectric tests that drive MultiTaskSuspendLambda through several of its kinds, and then
 * WorkManager's constraint classes directly. Each lambda test builds the lambda from a kind and
 * three arguments. It then calls invoke with what that kind takes (null, a target, a flow
 * collector or a coroutine scope). Finally it asserts on the plugin call, store, future or
 * collector that received the outcome. The DataStore test checks first reads, updates, failing
 * transforms, unreadable files and cancellation.
 */
package app.background

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreImpl
import androidx.datastore.core.Serializer
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import androidx.work.Constraints
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.constraints.ConstraintController
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet
import androidx.work.impl.constraints.ConstraintsState.ConstraintsNotMet
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.constraints.controllers.NetworkRequestConstraintController
import androidx.work.impl.model.WorkSpec
import app.work.MultiHolder
import com.capacitorjs.plugins.filesystem.DoesNotExistException
import com.capacitorjs.plugins.filesystem.FilesystemPlugin
import com.capacitorjs.plugins.filesystem.ReadInChunksOptions
import com.fit_up.health.capacitor.HealthPlugin
import com.getcapacitor.PluginCall
import com.google.common.util.concurrent.ListenableFuture
import files.Directory
import files.FileRequest
import files.UriTarget
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class MultiTaskSuspendLambdaTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Runs a suspending block to completion and returns what it threw, or null when it finished
     * normally.
     */
    private fun failure(block: suspend () -> Any?) = runCatching { runBlocking { block() } }.exceptionOrNull()

    @Test
    fun fileUriIsResolvedOrRejected() = runBlocking {
        val plugin = FilesystemPlugin(context)
        val call = PluginCall()
        MultiTaskSuspendLambda(0, plugin, FileRequest(Directory.SECONDARY, "a.txt"), call).invoke(null)
        // With a folder, kind 0 is expected to resolve the path under it, and SECONDARY is
        // expected to give the app's files directory.
        assertEquals("file://" + File(context.filesDir, "a.txt").path, call.resolved.getString("uri"))
        val bad = PluginCall().apply { methodName = "getUri" }
        // With no folder, the path is taken as a URI. The ftp scheme is expected to be rejected
        // with the plugin's code and a message prefixed by the call's method name.
        MultiTaskSuspendLambda(0, plugin, FileRequest(null, "ftp://h/a"), bad).invoke(null)
        assertEquals("OS-PLUG-FILE-0002", bad.rejectCode)
        assertTrue(bad.rejectMessage.startsWith("getUri failed: "))
    }

    @Test
    fun pairStepHandsBothTargetsToTheBlock() = runBlocking {
        val seen = ArrayList<Any>()
        val block: suspend (Any, Any) -> Unit = { a, b -> seen.add(a); seen.add(b) }
        val source = UriTarget(android.net.Uri.parse("file:///a"))
        val target = UriTarget(android.net.Uri.parse("file:///b"))
        // Kind 1 calls the stored block with the stored argument first and the invoke argument
        // second.
        MultiTaskSuspendLambda(1, null, block, source).invoke(target)
        assertEquals(listOf<Any>(source, target), seen)
    }

    /**
     * A string serializer whose read can be made to throw, to see how DataStore surfaces read
     * errors.
     */
    private class Text(var failRead: Boolean = false) : Serializer<String> {
        override val defaultValue = "none"
        override fun readFrom(input: InputStream) = if (failRead) throw IllegalStateException("unreadable") else input.readBytes().decodeToString()
        override fun writeTo(value: String, output: OutputStream) = output.write(value.toByteArray())
    }

    @Test
    fun dataStoreShowsCurrentThenNewerValuesAndUpdates() = runBlocking {
        val scope = CoroutineScope(Job())
        val store = DataStoreImpl(File(context.filesDir, "text"), Text(), scope)
        // Collects two emissions: first the default "none", then the value written below.
        val seen = async { store.data.take(2).toList() }
        // Yields until the cache holds a state with a non-negative version, so the update runs
        // only after the store has its first value.
        while (store.inMemoryCache.currentState.version < 0) yield()
        assertEquals("v1", withTimeout(10_000) { store.updateData { "v1" } })
        assertEquals(listOf("none", "v1"), seen.await())
        // A throwing transform fails updateData with the same exception and leaves the stored
        // value at v1.
        assertEquals("boom", failure { store.updateData { throw IllegalStateException("boom") } }!!.message)
        assertEquals("v1", store.data.first())
        // A second store on the same file whose serializer cannot read is expected to fail its
        // first read with that error.
        assertEquals("unreadable", failure { DataStoreImpl(File(context.filesDir, "text"), Text(true), scope).data.first() }!!.message)
        // Three slow updates start on other threads. The test expects exactly two of them to fail
        // once the store's scope is cancelled at about 100 ms, while they are still pending.
        val late = (1..3).map { async(Dispatchers.Default) { runCatching { store.updateData { Thread.sleep(300); "late" } } } }
        Thread.sleep(100)
        scope.coroutineContext[Job]!!.cancel()
        assertEquals(2, late.map { it.await() }.count { it.isFailure })
    }

    @Test
    fun longPreferenceIsStoredInAFile() = runBlocking {
        val file = File(context.filesDir, "datastore/settings.preferences_pb")
        val key = Preferences.Key<Long>("count")
        val store = storage.PreferenceStore(PreferenceDataStoreFactory.create(CoroutineScope(Job()), file))
        // Kind 4 writes the long under the key. Reading it back through a new store on the same
        // file shows that it reached the file, not only the cache.
        MultiTaskSuspendLambda(4, store, key, 42L).invoke(null)
        assertEquals(42L, store.dataStore.data.first()[key])
        assertEquals(42L, PreferenceDataStoreFactory.create(CoroutineScope(Job()), file).data.first()[key])
    }

    @Test
    fun healthPermissionsAreReported() = runBlocking {
        // A client that grants only the steps permission, so READ_STEPS should map to true and
        // READ_NUTRITION to false.
        val granted = HealthPlugin(HealthConnectClient(emptyList(), PermissionController(setOf("android.permission.health.READ_STEPS"))))
        val call = PluginCall()
        MultiTaskSuspendLambda(5, granted, setOf("READ_STEPS", "READ_NUTRITION"), call).invoke(null)
        val permissions = call.resolved.getJSONObject("permissions")
        assertEquals(listOf(true, false), listOf(permissions.getBoolean("READ_STEPS"), permissions.getBoolean("READ_NUTRITION")))
        val broken = HealthPlugin(HealthConnectClient(emptyList(), object : PermissionController(emptySet()) {
            override suspend fun getGrantedPermissions(): Set<String> = throw IllegalStateException("offline")
        }))
        // Reuses call. A controller that throws makes kind 5 reject with "Checking permissions
        // failed: " followed by the cause's message.
        MultiTaskSuspendLambda(5, broken, setOf("READ_STEPS"), call).invoke(null)
        assertEquals("Checking permissions failed: offline", call.rejectMessage)
    }

    @Test
    fun fileIsReadInChunks() = runBlocking {
        // 8334 euro signs, each three bytes in UTF-8. The test expects exactly two chunks that
        // join back to the full text, which a character split between chunks would break.
        val text = "€".repeat(8334)
        val file = File(context.filesDir, "chunks.txt").apply { writeText(text) }
        val chunks = ArrayList<String>()
        MultiTaskSuspendLambda(6, null, file.path, ReadInChunksOptions(Charsets.UTF_8, 8192)).invoke(FlowCollector<Any?> { chunks.add(it as String) })
        assertEquals(2, chunks.size)
        assertEquals(text, chunks.joinToString(""))
        // A missing file throws DoesNotExistException before anything reaches the collector, so
        // the count stays at 2.
        assertTrue(failure { MultiTaskSuspendLambda(6, null, file.path + ".missing", ReadInChunksOptions(null, 8192)).invoke(FlowCollector<Any?> { chunks.add(it as String) }) } is DoesNotExistException)
        assertEquals(2, chunks.size)
    }

    /**
     * Kind 7 runs the block in the given scope and completes the adapter's completer with its
     * outcome. The returned string only labels the future.
     */
    private fun future(block: suspend (CoroutineScope) -> Any?): ListenableFuture<Any> = CallbackToFutureAdapter.getFuture { completer ->
        runBlocking { MultiTaskSuspendLambda(7, null, block, completer).invoke(this) }
        "block"
    }

    @Test
    fun futureFollowsTheBlock() {
        // A returned value sets the future. A thrown exception fails it, with that exception as
        // the cause inside ExecutionException. A CancellationException cancels it.
        assertEquals(5, future { 5 }.get())
        assertEquals("bad", (runCatching { future { throw IllegalStateException("bad") }.get() }.exceptionOrNull() as ExecutionException).cause!!.message)
        assertTrue(future { throw java.util.concurrent.CancellationException() }.isCancelled)
    }

    @Test
    fun workerRunsAndIsLogged() = runBlocking {
        val worker = object : ListenableWorker() {
            override fun startWork(): ListenableFuture<Result> = CallbackToFutureAdapter.getFuture { it.set(Result.success()); "work" }
        }
        // MultiHolder(0) leaves all four slots null, since only kind 6 fills them.
        val wrapper = WorkerWrapper(WorkSpec("com.app.SyncWorker", Constraints(null)), context, MultiHolder(0))
        // Kind 8 is expected to run the worker to its success result and log its start with the
        // worker class name.
        assertTrue(MultiTaskSuspendLambda(8, wrapper, worker, object : ForegroundUpdater {}).invoke(null) is ListenableWorker.Result.Success)
        assertTrue(ShadowLog.getLogs().any { it.msg == "Starting work for com.app.SyncWorker" })
    }

    @Test
    fun channelFlowReachesTheCollectorInOrder() = runBlocking {
        val seen = ArrayList<Any?>()
        // Kind 9 feeds the buffered flow into the collector, and the order 1, 2, 3 must survive
        // the buffer.
        MultiTaskSuspendLambda(9, null, FlowCollector<Any?> { seen.add(it) }, flowOf(1, 2, 3).buffer()).invoke(this)
        assertEquals(listOf<Any?>(1, 2, 3), seen)
    }

    @Test
    fun networkConstraintIsTracked() = runBlocking {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = NetworkRequest.Builder().clearCapabilities().build()
        // Constraints with no network request yield an empty flow.
        assertEquals(emptyList<Any>(), NetworkRequestConstraintController(cm).track(Constraints(null)).toList())
        // With no network callback delivered, the controller built with 50 is expected to emit
        // ConstraintsNotMet(7) first.
        assertEquals(ConstraintsNotMet(7), NetworkRequestConstraintController(cm, 50).track(Constraints(request)).first())
        // An unconfined start runs track at once, so its network callback is already registered
        // when the next line looks for exactly one.
        val met = async(Dispatchers.Unconfined) { NetworkRequestConstraintController(cm, 60_000).track(Constraints(request)).first() }
        val callback = shadowOf(cm).networkCallbacks.single()
        callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), ShadowNetworkCapabilities.newInstance())
        assertEquals(ConstraintsMet, met.await())
        // Taking the first state ends collection, and that must unregister the callback.
        assertTrue(shadowOf(cm).networkCallbacks.isEmpty())
    }

    /**
     * A controller that applies to every spec and reports whatever its state flow holds.
     */
    private class Fake(val state: MutableStateFlow<ConstraintsState>) : ConstraintController() {
        override fun hasConstraint(spec: WorkSpec) = true
        override fun track(constraints: Constraints) = state
    }

    @Test
    fun trackerReportsTheFirstUnmetStateWithoutRepeats() = runBlocking {
        val a = MutableStateFlow<ConstraintsState>(ConstraintsNotMet(1))
        val b = MutableStateFlow<ConstraintsState>(ConstraintsMet)
        val heard = ArrayList<ConstraintsState>()
        // The test relies on the unconfined listener seeing each assignment below before the next
        // one is made.
        val job = launch(Dispatchers.Unconfined) {
            WorkConstraintsTracker(listOf(Fake(a), Fake(b))).listen(WorkSpec("W", Constraints(null))) { _, state -> heard.add(state) }
        }
        // Trace: a's NotMet(1) is heard first. b becoming NotMet(2) changes nothing while a is
        // unmet. a met exposes b's NotMet(2). a unmet again gives NotMet(3), since a comes first
        // in the list. b met leaves NotMet(3) unchanged, so it is not repeated. a met makes
        // everything met.
        b.value = ConstraintsNotMet(2)
        a.value = ConstraintsMet
        a.value = ConstraintsNotMet(3)
        b.value = ConstraintsMet
        a.value = ConstraintsMet
        job.cancel()
        assertEquals(listOf(ConstraintsNotMet(1), ConstraintsNotMet(2), ConstraintsNotMet(3), ConstraintsMet), heard)
    }
}
