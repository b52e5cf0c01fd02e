/*
 * Tests MessengerIpcClient in each of its roles: a file lock, streaming a response body to disk
 * with progress, and OkHttp requests carrying a device header. It also covers delivering typeface
 * results through an executor, bridging to a PluginCall, stopping work on a task executor, failing
 * pending tasks, and choosing a messenger from a binder's descriptor. Loopback HTTP servers and
 * the Robolectric main looper make the asynchronous paths observable, and futures bound each wait
 * to ten seconds.
 */
package app.work

import android.graphics.Typeface
import android.os.Binder
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.os.RemoteException
import androidx.core.provider.FontRequestWorker.TypefaceResult
import androidx.core.provider.FontsContractCompat.FontRequestCallback
import androidx.core.provider.RequestExecutor.HandlerExecutor
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.utils.SerialExecutorImpl
import callbacks.Callback
import com.getcapacitor.PluginCall
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.iid.MessengerCompat
import com.google.android.gms.tasks.TaskCompletionSource
import com.sun.net.httpserver.HttpServer
import io.capawesome.capacitorjs.plugins.liveupdate.LiveUpdatePlugin
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import results.BundleResult

@RunWith(RobolectricTestRunner::class)
class MessengerIpcClientTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun lockIsExclusiveUntilReleased() {
        // acquire creates generatefid.lock under filesDir and returns a handle only while the lock
        // is free.
        val held = MessengerIpcClient.acquire(context)!!
        assertTrue(File(context.filesDir, "generatefid.lock").exists())
        // While the lock is held, a second acquire returns null rather than blocking.
        assertNull(MessengerIpcClient.acquire(context))
        held.release()
        // After release, the lock can be taken again.
        MessengerIpcClient.acquire(context)!!.release()
    }

    @Test
    fun writeToFileReplacesContentsAndReportsProgress() {
        // The target starts out longer than the body, so the match below shows the old contents
        // are replaced rather than overwritten in place.
        val file = File(context.cacheDir, "body").apply { writeBytes(ByteArray(30000) { 9 }) }
        val bytes = ByteArray(20000) { it.toByte() }
        val progress = ArrayList<Pair<Long, Long>>()
        MessengerIpcClient.writeToFile(ResponseBody(ByteArrayInputStream(bytes), 20000), file) { done, total -> progress.add(done to total) }
        assertArrayEquals(bytes, file.readBytes())
        // Progress fires after each chunk is written, in 8192-byte steps, ending at the full 20000
        // with the declared total.
        assertEquals(listOf(8192L to 20000L, 16384L to 20000L, 20000L to 20000L), progress)
        val failing = object : InputStream() { override fun read(): Int = throw IOException("boom") }
        // A read failure propagates as the same IOException.
        assertEquals("boom", assertThrows(IOException::class.java) { MessengerIpcClient.writeToFile(ResponseBody(failing, -1), file, null) }.message)
    }

    private class Outcome : Callback {
        val result = CompletableFuture<Any>()
        /**
         * Records which thread delivered the success.
         */
        var thread: Thread? = null
        override fun onError(e: Exception) { result.complete(e) }
        override fun onSuccess(result: Any) { thread = Thread.currentThread(); this.result.complete(result) }
    }

    @Test
    fun requestCarriesTheDeviceHeaderAndAnswersOnAnotherThread() {
        val headers = ArrayList<String?>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            headers.add(exchange.requestMethod + " " + exchange.requestHeaders.getFirst("X-Capawesome-Device-Id"))
            exchange.sendResponseHeaders(200, 5); exchange.responseBody.use { it.write("hello".toByteArray()) }
        }
        server.start()
        try {
            val client = OkHttpClient()
            val outcome = Outcome()
            MessengerIpcClient("dev-1", client).enqueueRequest("ws://127.0.0.1:${server.address.port}/x", outcome)
            val response = outcome.result.get(10, TimeUnit.SECONDS) as Response
            // enqueueRequest answers on another thread, not the caller's.
            assertNotEquals(Thread.currentThread(), outcome.thread)
            assertEquals(200, response.code)
            val file = File(context.cacheDir, "response")
            MessengerIpcClient.writeToFile(response.body, file, null)
            assertEquals("hello", file.readText())
            val anonymous = Outcome()
            // A null device id sends no header, which the server records as null.
            MessengerIpcClient(null, client).enqueueRequest("http://127.0.0.1:${server.address.port}/", anonymous)
            anonymous.result.get(10, TimeUnit.SECONDS)
            assertEquals(listOf("GET dev-1", "GET null"), headers)
        } finally {
            server.stop(0)
        }
        // The port is released before it is used, so the connection is refused and onError
        // receives an IOException.
        val closedPort = ServerSocket(0).use { it.localPort }
        val failed = Outcome()
        MessengerIpcClient("d", OkHttpClient()).enqueueRequest("http://127.0.0.1:$closedPort/", failed)
        assertTrue(failed.result.get(10, TimeUnit.SECONDS) is IOException)
    }

    @Test
    fun typefaceResultGoesThroughTheExecutor() {
        val seen = ArrayList<Any>()
        val callback = object : FontRequestCallback() {
            override fun onTypefaceRetrieved(typeface: Typeface) { seen.add(typeface) }
            override fun onTypefaceRequestFailed(reason: Int) { seen.add(reason) }
        }
        val client = MessengerIpcClient(callback, HandlerExecutor(Handler(Looper.getMainLooper())))
        // Both results are posted to the main looper instead of being delivered at once.
        client.onTypefaceResult(TypefaceResult(Typeface.DEFAULT, 0))
        client.onTypefaceResult(TypefaceResult(null, 3))
        assertTrue(seen.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        // Success delivers the typeface and failure delivers the reason code, in posting order.
        assertEquals(listOf<Any>(Typeface.DEFAULT, 3), seen)
    }

    @Test
    fun liveUpdateCallIsResolvedOrRejected() {
        val call = PluginCall()
        val client = MessengerIpcClient(call, LiveUpdatePlugin())
        // onError rejects with the exception's message, and onSuccess resolves with nextBundleId.
        client.onError(Exception("bad"))
        assertEquals("bad", call.rejectMessage)
        client.onSuccess(BundleResult("b1"))
        assertEquals("b1", call.resolved.getString("nextBundleId"))
    }

    @Test
    fun stopWorkRunsOnTheTaskExecutor() {
        val processor = Processor()
        val token = StartStopToken(WorkGenerationalId("w", 0))
        processor.startWork(token)
        val queued = ArrayList<Runnable>()
        // The executor queues runnables instead of running them, so the test controls when
        // stopWork's task runs.
        val executor = MultiHolder(0).apply { first = SerialExecutorImpl { queued.add(it) } }
        val client = MessengerIpcClient(processor, executor)
        client.stopWork(token, 7)
        // stopWork only schedules the stop, so the work is still running until the queued task
        // runs.
        assertTrue(token in processor.running)
        queued.removeAt(0).run()
        // Running the task stops the work with the given reason.
        assertEquals(7, processor.stopReasons[token])
        // A null token fails at once with NullPointerException.
        assertThrows(NullPointerException::class.java) { client.stopWork(null, 1) }
    }

    @Test
    fun failPendingFailsOnlyTheFlaggedTasksUnlessAll() {
        val client = MessengerIpcClient(5)
        val a = TaskCompletionSource()
        val b = TaskCompletionSource()
        @Suppress("UNCHECKED_CAST")
        (client.second as MutableMap<Any, Any>).apply { put(a, true); put(b, false) }
        // With false, only sources flagged true fail, each with an ApiException carrying the
        // status.
        client.failPending(false, Status(8, "gone"))
        assertEquals(8, (a.task.exception as ApiException).status.statusCode)
        assertFalse(b.task.complete)
        // With true, every remaining source fails too.
        client.failPending(true, Status(9, "all"))
        assertEquals(9, (b.task.exception as ApiException).status.statusCode)
    }

    @Test
    fun binderDescriptorChoosesTheMessenger() {
        // An IMessenger descriptor yields a plain Messenger in first and nothing in second.
        val plain = MessengerIpcClient(Binder("android.os.IMessenger"))
        assertTrue(plain.first is Messenger)
        assertNull(plain.second)
        // The compat descriptor yields a MessengerCompat in second.
        assertNotNull(MessengerIpcClient(Binder("com.google.android.gms.iid.IMessengerCompat")).second as MessengerCompat)
        // Any other descriptor throws RemoteException.
        assertThrows(RemoteException::class.java) { MessengerIpcClient(Binder("other")) }
    }
}
