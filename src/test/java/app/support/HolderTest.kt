/*
 * Exercises Holder through its many constructors, each wrapping a different input: a permission
 * cache, a push message bundle, an emoji metadata table, time-bucketed aggregation, a socket, a
 * downloaded live-update bundle, a coroutine scope, a directory resolver and a notification spec.
 * Most tests read results back through the generic primary to quaternary accessors, casting them
 * to the type the chosen constructor stores there. Robolectric supplies the application context,
 * permission shadowing and main looper the tests depend on.
 */
package app.support

import aggregation.TimeRange
import android.Manifest
import android.app.Notification
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import androidx.emoji2.text.MetadataRepo
import callbacks.TaskCallback
import com.google.flatbuffers.FlatBufferBuilder
import files.Directory
import files.FileRequest
import files.UnsupportedPathException
import fonts.MetadataTable
import io.capawesome.capacitorjs.plugins.liveupdate.LiveUpdate
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.time.Instant
import java.time.LocalDateTime
import java.time.Period
import java.time.ZoneOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import messaging.MessageParams
import notification.NotificationAction
import notification.NotificationSpec
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import records.At
import records.Span
import records.Sum
import results.AggregatedBucket

@RunWith(RobolectricTestRunner::class)
class HolderTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun permissionAnswersAreCachedFromTheFirstCall() {
        val holder = Holder()
        // The first answer is computed before any permission is granted.
        assertFalse(holder.hasNetworkStatePermission(context))
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK)
        // The answer is still false after the grant, so the first answer is cached rather than
        // re-read.
        assertFalse(holder.hasNetworkStatePermission(context))
        // Wake lock is first asked about after the grant and reads true, so each permission is
        // cached on its own first call.
        assertTrue(holder.hasWakeLockPermission(context))
        assertSame(Holder.getInstance(), Holder.getInstance())
    }

    @Test
    fun pushMessageFieldsAndLinkFallback() {
        // Keys follow the FCM "gcm.n." notification naming, with list values given as JSON arrays.
        val data = Bundle().apply {
            putString("gcm.n.title", "T"); putString("gcm.n.body", "B"); putString("gcm.n.click_action", "OPEN")
            putString("gcm.n.link", "https://a/x"); putString("gcm.n.title_loc_args", "[\"1\"]")
            putString("gcm.n.light_settings", "[\"#FF00FF00\",1000,500]"); putString("gcm.n.vibrate_timings", "[\"a\",200]")
        }
        val holder = Holder(MessageParams(data))
        // primary to quaternary hold the title, body, click action and the link parsed as a Uri.
        assertEquals(listOf("T", "B", "OPEN", Uri.parse("https://a/x")), listOf(holder.primary, holder.secondary, holder.tertiary, holder.quaternary))
        // A link_android entry takes precedence over the generic link.
        data.putString("gcm.n.link_android", "app://y")
        assertEquals(Uri.parse("app://y"), Holder(MessageParams(data)).quaternary)
        // With neither link key present, the Uri is null.
        assertNull(Holder(MessageParams(Bundle())).quaternary)
        // The color string is parsed as an ARGB integer, followed by the on and off durations as
        // given.
        assertEquals(listOf(0xFF00FF00.toInt(), 1000, 500), MessageParams(data).getLightSettings()?.toList())
        // One non-numeric entry in vibrate_timings makes the whole result null rather than a
        // partial list.
        assertNull(MessageParams(data).getVibrateTimings())
    }

    /**
     * Builds a FlatBuffers buffer in memory: one child table per entry holding its id and a vector
     * of codepoints, collected into a vector on a root table.
     */
    private fun metadata(vararg entries: Pair<Int, IntArray>): MetadataTable {
        val b = FlatBufferBuilder()
        val items = entries.map { (id, cps) ->
            b.startVector(4, cps.size, 4)
            // FlatBufferBuilder writes back to front, so the codepoints are added reversed to come
            // out in their given order.
            cps.reversed().forEach { b.addInt(it) }
            val vec = b.endVector()
            b.startTable(7); b.addInt(0, id, -1); b.addOffset(6, vec, 0); b.endTable()
        }
        val list = b.createVectorOfTables(items.toIntArray())
        b.startTable(2); b.addOffset(1, list, 0); b.finish(b.endTable())
        val bb = b.dataBuffer()
        // The root offset is read at the buffer's current position and made absolute by adding
        // that position.
        return MetadataTable(bb, bb.getInt(bb.position()) + bb.position())
    }

    @Test
    fun emojiMetadataIndexesIdsAndCodepoints() {
        val holder = Holder(Typeface.DEFAULT, metadata(0x1F600 to intArrayOf(0x1F600), 0x41 to intArrayOf(0x41, 0x42)))
        // The ids are laid out as UTF-16: 0x1F600 becomes the surrogate pair D83D DE00, 0x41
        // becomes 'A', and a zero char follows.
        assertArrayEquals(charArrayOf('\uD83D', '\uDE00', 'A', '\u0000'), holder.secondary as CharArray)
        val root = holder.tertiary as MetadataRepo.Node
        // Codepoints form a trie; the node for 0x41 holds no data because its entry continues with
        // 0x42.
        assertNull(root.children[0x41]!!.data)
        // The data sits on the last node of the sequence, and its second codepoint is 0x42.
        assertEquals(0x42, root.children[0x41]!!.children[0x42]!!.data.codepointAt(1))
        assertEquals(0x1F600, root.children[0x1F600]!!.data.codepointAt(0))
        // An entry with no codepoints is rejected with IllegalArgumentException.
        assertTrue(runCatching { Holder(Typeface.DEFAULT, metadata(7 to intArrayOf())) }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun recordsGoIntoDayBucketsAndTheLastIsClipped() {
        val s = LocalDateTime.of(2026, 1, 1, 0, 0)
        // The range runs two and a half days from midnight, with one-day buckets each summed by a
        // fresh Sum.
        val holder = Holder(TimeRange(s, s.plusDays(2).plusHours(12)), Period.ofDays(1)) { Sum() }
        val at = { t: LocalDateTime -> t.toInstant(ZoneOffset.UTC) }
        holder.accumulate(At(at(s.plusHours(3)), 1.0))
        // This span covers parts of the second and third days and adds its full 2.0 to each bucket
        // it overlaps, not a proportional share.
        holder.accumulate(Span(at(s.plusDays(1).plusHours(10)), at(s.plusDays(2).plusHours(8)), 2.0))
        // Day 3 midnight lies past the range end, so this value is dropped and no fourth bucket
        // appears.
        holder.accumulate(At(at(s.plusDays(3)), 100.0))
        @Suppress("UNCHECKED_CAST")
        val buckets = holder.getResult() as List<AggregatedBucket>
        assertEquals(listOf(s, s.plusDays(1), s.plusDays(2)), buckets.map { it.start })
        assertEquals(listOf(1.0, 2.0, 2.0), buckets.map { it.value })
        // The last bucket ends at the range end, not a full day later.
        assertEquals(s.plusDays(2).plusHours(12), buckets.last().end)
        // A record that is neither At nor Span fails with IllegalStateException.
        assertTrue(runCatching { holder.accumulate(object : records.Record {}) }.exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun socketStreamsReachThePeer() {
        // The loopback server listens on an ephemeral port with a backlog of one, enough for the
        // single client socket.
        ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { server ->
            val socket = Socket(server.inetAddress, server.localPort)
            val peer = server.accept()
            val holder = Holder(socket)
            // sink writes to the socket's output and source reads its input, as the round trip
            // shows.
            holder.sink().write("ping".toByteArray())
            assertEquals("ping", String(peer.getInputStream().readNBytes(4)))
            peer.getOutputStream().write("pong".toByteArray())
            val bytes = ByteArray(4)
            assertEquals(4, holder.source().read(bytes))
            assertEquals("pong", String(bytes))
            // toString is the socket's own.
            assertEquals(socket.toString(), holder.toString())
            holder.sink().close(); holder.source().close()
            // Closing the sink and source closes the underlying socket.
            assertTrue(socket.isClosed)
            peer.close()
        }
    }

    @Test
    fun downloadedBundleIsStoredThenTheCallbackRuns() {
        val liveUpdate = LiveUpdate(context)
        // A directory holding one file, to be stored as bundle b1.
        val unpacked = File(context.cacheDir, "unpacked").apply { mkdirs(); resolve("index.html").writeText("hi") }
        val events = ArrayList<Any>()
        val callback = object : TaskCallback {
            override fun execute() { events.add("done") }
            override fun onError(e: Exception) { events.add(e) }
        }
        // execute copies the unpacked tree into the bundle directory and only then calls the
        // callback's execute.
        Holder(liveUpdate, "b1", unpacked, callback).execute()
        assertEquals(listOf<Any>("done"), events)
        assertEquals("hi", liveUpdate.getBundleDirectory("b1").resolve("index.html").readText())
        // When the source directory is missing, onError gets the exception and no bundle directory
        // is left behind.
        Holder(liveUpdate, "b2", File(context.cacheDir, "missing"), callback).execute()
        assertTrue(events[1] is Exception)
        assertFalse(liveUpdate.getBundleDirectory("b2").exists())
    }

    @Test
    fun scopeEndRunsTheActionAndClosesTheChannel() {
        val job = Job()
        val causes = ArrayList<Throwable?>()
        // The first lambda receives the completion cause.
        val holder = Holder(CoroutineScope(job), { causes.add(it) }, { })
        // Cancelling the parent job runs that action exactly once and closes the channel held in
        // tertiary for sending.
        job.cancel()
        assertEquals(1, causes.size)
        assertTrue((holder.tertiary as Channel<*>).isClosedForSend)
    }

    @Test
    fun directoriesAndPathResolution() = runBlocking {
        val holder = Holder(context)
        // Directory values map to app storage: SECONDARY to filesDir, PRIMARY to cacheDir and
        // QUATERNARY to the external files dir.
        assertEquals(context.filesDir, holder.resolveDirectory(Directory.SECONDARY))
        assertEquals(context.cacheDir, holder.resolveDirectory(Directory.PRIMARY))
        assertEquals(context.getExternalFilesDir(null), holder.resolveDirectory(Directory.QUATERNARY))
        // resolveUri returns a Result, so failures come back as exceptions to inspect rather than
        // being thrown.
        assertEquals(Uri.fromFile(File(context.filesDir, "a.txt")), holder.resolveUri(FileRequest(Directory.SECONDARY, "a.txt")).getOrThrow().uri)
        // A path climbing out of the directory with ".." is refused.
        assertTrue(holder.resolveUri(FileRequest(Directory.SECONDARY, "../x")).exceptionOrNull() is UnsupportedPathException)
        // Without a directory, a content URI passes through unchanged.
        assertEquals("content://c/1", holder.resolveUri(FileRequest(null, "content://c/1")).getOrThrow().uri.toString())
        // A path under /storage/synthetic becomes a media content URI, using the file name without
        // its extension as the id.
        assertEquals("content://media/42", holder.resolveUri(FileRequest(null, "/storage/synthetic/42.jpg")).getOrThrow().uri.toString())
        // Other schemes are refused.
        assertTrue(holder.resolveUri(FileRequest(null, "ftp://h/a")).exceptionOrNull() is UnsupportedPathException)
    }

    @Test
    fun notificationBuilderCarriesTheSpec() {
        val spec = NotificationSpec(context, "chan").apply {
            contentTitle = "Title"; contentText = "Text"
            actions = listOf(NotificationAction(android.R.drawable.ic_menu_send, "Send", null))
            invisibleActions = listOf(NotificationAction(android.R.drawable.ic_menu_view, "Hidden", null))
            notification.sound = Uri.parse("content://sound")
        }
        val holder = Holder(spec)
        // secondary holds the Notification.Builder made from the spec.
        val built = (holder.secondary as Notification.Builder).build()
        assertEquals("Title", built.extras.getCharSequence(Notification.EXTRA_TITLE))
        assertEquals("Text", built.extras.getCharSequence(Notification.EXTRA_TEXT))
        assertEquals("chan", built.channelId)
        assertEquals("Send", built.actions.single().title)
        assertEquals(android.R.drawable.ic_menu_send, built.actions.single().getIcon().resId)
        // The sound set on the spec's notification does not carry over to the built notification.
        assertNull(built.sound)
        // Invisible actions land in the spec's extras under the car extensions bundle, each stored
        // under its index as a string, with its title and icon.
        val hidden = spec.extras!!.getBundle("android.car.EXTENSIONS")!!.getBundle("invisible_actions")!!.getBundle("0")!!
        assertEquals("Hidden", hidden.getCharSequence("title"))
        assertEquals(android.R.drawable.ic_menu_view, hidden.getInt("icon"))
        // quaternary holds an extras bundle carrying the same entry.
        assertTrue((holder.quaternary as Bundle).getBundle("android.car.EXTENSIONS")!!.containsKey("invisible_actions"))
    }
}
