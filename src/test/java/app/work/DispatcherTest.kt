/*
 * Covers Dispatcher in the roles its constructors select: looking up dependent work ids in a
 * WorkManager database, factories chosen by an integer, a toString builder, a session's streams,
 * bridging callbacks to a PluginCall, and the live-update sync callback. The sync tests share the
 * plugin's SharedPreferences. They seed blocked and current bundle ids there and read back the
 * next bundle id, while a loopback HTTP server supplies the downloads.
 */
package app.work

import android.provider.Settings
import androidx.work.impl.WorkDatabase_Impl
import callbacks.Callback
import com.getcapacitor.PluginCall
import com.sun.net.httpserver.HttpServer
import data.Session
import endpoint.Channel
import endpoint.Endpoint
import events.EventRuntime
import events.EventUploader
import holders.ValueHolder
import io.capawesome.capacitorjs.plugins.liveupdate.LiveUpdate
import io.capawesome.capacitorjs.plugins.liveupdate.LiveUpdatePlugin
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import registry.BackendRegistry
import results.BundleResult
import updates.UpdateInfo

@RunWith(RobolectricTestRunner::class)
class DispatcherTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * LiveUpdate keeps blockedBundleIds, currentBundleId and nextBundleId in this file, so the
     * tests seed and inspect it directly.
     */
    private val prefs = context.getSharedPreferences("CapawesomeLiveUpdate", 0)

    @Test
    fun dependentWorkIdsOfAPrerequisite() {
        val db = WorkDatabase_Impl(context, "deps.db")
        // Rows are (work id, prerequisite id): a and b wait on p, and c waits on q.
        listOf("a" to "p", "b" to "p", "c" to "q").forEach { db.database.execSQL("INSERT INTO Dependency VALUES (?, ?)", arrayOf(it.first, it.second)) }
        val dispatcher = Dispatcher(db)
        // The ids are compared as a set, since the query's row order is not asserted.
        assertEquals(setOf("a", "b"), dispatcher.getDependentWorkIds("p").toSet())
        assertEquals(emptyList<Any>(), dispatcher.getDependentWorkIds("unknown"))
    }

    @Test
    fun factoriesBuildANewInstanceEachTime() {
        val uploader = object : EventUploader {}
        val initializer = ValueHolder("unresolved")
        // Selector 1 builds an EventRuntime from the two holder values.
        val events = Dispatcher(ValueHolder(uploader), initializer, 1)
        val runtime = events.get() as EventRuntime
        assertSame(uploader, runtime.uploader)
        assertSame(initializer, runtime.initializer)
        // get builds a new runtime on each call rather than caching one.
        assertNotSame(runtime, events.get())
        val factory = ContextFactory()
        // Selector 0 builds a BackendRegistry from the context and factory.
        val registry = Dispatcher(ValueHolder(context), ValueHolder(factory), 0).get() as BackendRegistry
        assertSame(context, registry.context)
        assertSame(factory, registry.contextFactory)
    }

    class Foo

    @Test
    fun toStringListsThePairs() {
        assertEquals("Foo{}", Dispatcher(Foo()).toString())
        // Pairs appear in call order after the simple class name, comma separated inside braces.
        assertEquals("Foo{a=1, b=2}", Dispatcher(Foo()).apply { appendPair("a", 1); appendPair("b", 2) }.toString())
    }

    @Test
    fun publisherWritesAndReadsTheSessionChannel() {
        val out = ByteArrayOutputStream()
        // The session wraps an endpoint over a channel with separate output and input streams.
        val dispatcher = Dispatcher(Session(Endpoint(Channel(out, ByteArrayInputStream("in".toByteArray())))))
        // getTarget is the channel's output and getResult is its input.
        dispatcher.getTarget().write("out".toByteArray())
        assertEquals("out", out.toString())
        val bytes = ByteArray(2)
        assertEquals(2, dispatcher.getResult().read(bytes))
        assertEquals("in", String(bytes))
    }

    @Test
    fun pluginCallIsResolvedWithTheValueOrRejected() {
        val call = PluginCall()
        val dispatcher = Dispatcher(0, LiveUpdatePlugin(), call)
        // onError rejects with the exception's message, and onSuccess resolves with the bundle id
        // under nextBundleId.
        dispatcher.onError(Exception("bad"))
        assertEquals("bad", call.rejectMessage)
        dispatcher.onSuccess(BundleResult("b1"))
        assertEquals("b1", call.resolved.getString("nextBundleId"))
    }

    private class Answer : Callback {
        /**
         * The future completes with whichever outcome arrives first; any later completion is
         * ignored.
         */
        val result = CompletableFuture<Any>()
        override fun onError(e: Exception) { result.complete(e) }
        override fun onSuccess(result: Any) { this.result.complete(result) }
        /**
         * Waits up to ten seconds; an error outcome makes the cast fail.
         */
        fun id() = (result.get(10, TimeUnit.SECONDS) as BundleResult).nextBundleId
    }

    private fun sync(liveUpdate: LiveUpdate, update: UpdateInfo?, answer: Answer = Answer()): Answer {
        // The flag is set first because the sync callback is expected to clear it when it
        // finishes.
        liveUpdate.syncInProgress = true
        Dispatcher(7, liveUpdate, answer).onSuccess(update)
        return answer
    }

    @Test
    fun syncAnswersWithoutDownloading() {
        val liveUpdate = LiveUpdate(context)
        // A null update answers with no bundle and ends the sync.
        assertNull(sync(liveUpdate, null).id())
        assertFalse(liveUpdate.syncInProgress)
        // Blocked ids are stored as one comma-separated string.
        prefs.edit().putString("blockedBundleIds", "a,b").commit()
        // "b" is blocked, so the answer is null and a log line mentions it.
        assertNull(sync(liveUpdate, UpdateInfo(0, "b", null, null, null)).id())
        assertTrue(ShadowLog.getLogsForTag("LiveUpdate").any { it.msg.contains("blocked") })
        // An existing directory for "c" means no download is needed, so the id is answered and
        // saved as the next bundle.
        liveUpdate.getBundleDirectory("c").mkdirs()
        assertEquals("c", sync(liveUpdate, UpdateInfo(0, "c", null, null, null)).id())
        assertEquals("c", prefs.getString("nextBundleId", null))
        prefs.edit().putString("currentBundleId", "c").commit()
        // Once "c" is current, the same update yields no bundle.
        assertNull(sync(liveUpdate, UpdateInfo(0, "c", null, null, null)).id())
        val failing = object : Callback {
            val errors = ArrayList<Exception>()
            override fun onError(e: Exception) { errors.add(e) }
            // An exception thrown from onSuccess is caught and reported through the same
            // callback's onError.
            override fun onSuccess(result: Any) = throw IllegalStateException("callback failed")
        }
        Dispatcher(7, liveUpdate, failing).onSuccess(null)
        Dispatcher(7, liveUpdate.apply { syncInProgress = true }, failing).onError(Exception("x"))
        // Both the thrown failure and the passed-through error reach onError, and the flag ends up
        // cleared.
        assertEquals(listOf("callback failed", "x"), failing.errors.map { it.message })
        assertFalse(liveUpdate.syncInProgress)
    }

    @Test
    fun syncDownloadsChecksAndStoresTheBundle() {
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry("index.html")); it.write("<p>".toByteArray()) }
        }.toByteArray()
        // Lowercase hex SHA-256 of the archive, the form the checksum field is compared against.
        val sha = MessageDigest.getInstance("SHA-256").digest(zip).joinToString("") { "%02x".format(it) }
        val devices = ArrayList<String?>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            devices.add(exchange.requestHeaders.getFirst("X-Capawesome-Device-Id"))
            // Every path except /missing serves the archive; /missing answers 404 with no body.
            val found = exchange.requestURI.path != "/missing"
            exchange.sendResponseHeaders(if (found) 200 else 404, if (found) zip.size.toLong() else -1)
            exchange.responseBody.use { if (found) it.write(zip) }
        }
        server.start()
        try {
            // The device id header carries this ANDROID_ID value.
            Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-7")
            val base = "http://127.0.0.1:${server.address.port}"
            val liveUpdate = LiveUpdate(context).apply { serverUrl = base }
            // The archive is downloaded, its checksum matched, and it is unpacked into bundle d
            // and recorded as next.
            assertEquals("d", sync(liveUpdate, UpdateInfo(0, "d", "$base/d.zip", sha, "sig")).id())
            assertEquals("<p>", liveUpdate.getBundleDirectory("d").resolve("index.html").readText())
            assertEquals("d", prefs.getString("nextBundleId", null))
            // With no URL, the bundle id is answered and its directory exists after the sync.
            assertEquals("e", sync(liveUpdate, UpdateInfo(1, "e", null, null, null)).id())
            assertTrue(liveUpdate.getBundleDirectory("e").isDirectory)
            // A wrong checksum and a 404 each fail the sync, leave no bundle directory behind and
            // clear the flag.
            for (bad in listOf(UpdateInfo(0, "f", "$base/f.zip", "00", null), UpdateInfo(0, "g", "$base/missing", null, null))) {
                val answer = sync(liveUpdate, bad)
                assertTrue(answer.result.get(10, TimeUnit.SECONDS) is Exception)
                assertFalse(liveUpdate.getBundleDirectory(bad.bundleId).exists())
                assertFalse(liveUpdate.syncInProgress)
            }
            assertEquals("device-7", devices.first())
            // Downloaded archives are removed from the cache directory afterwards.
            assertTrue(context.cacheDir.listFiles()!!.none { it.name.endsWith(".zip") })
        } finally {
            server.stop(0)
        }
    }
}
