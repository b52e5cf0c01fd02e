/*
 * Robolectric tests for MultiAdapter, which is built through several constructors, each giving it
 * a different job checked by one test: keeping work tokens, filtering records by time, live-update
 * and task callbacks, passing fragment events up, a service key, stored preferences, string lookup
 * and action modes. Tests that need Android use the shared application context for the cache dir,
 * the database path and resources. No test depends on another's state.
 */
package app.work

import aggregation.TimeRange
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.AppCompatDelegateImpl
import androidx.appcompat.view.ActionMode as SupportActionMode
import androidx.appcompat.view.SupportActionModeWrapper
import androidx.collection.SimpleArrayMap
import androidx.core.internal.view.SupportMenu
import androidx.core.view.ViewCompat
import androidx.fragment.app.k0_2
import androidx.fragment.app.s_2
import androidx.work.impl.StartStopTokensImpl
import androidx.work.impl.WorkDatabase_Impl
import callbacks.TaskCallback
import com.getcapacitor.PluginCall
import com.google.android.gms.common.api.internal.ListenerRegistry
import com.google.android.gms.tasks.TaskCompletionSource
import io.capawesome.capacitorjs.plugins.liveupdate.LiveUpdate
import io.capawesome.capacitorjs.plugins.liveupdate.LiveUpdatePlugin
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import records.At
import records.Sum

@RunWith(RobolectricTestRunner::class)
class MultiAdapterTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun workTokensAreKeptPerIdAndGeneration() {
        // A token is kept per WorkGenerationalId, so tokenFor gives back the same token until it
        // is removed.
        val adapter = MultiAdapter(StartStopTokensImpl())
        val s0 = WorkGenerationalId("s", 0)
        val t0 = WorkGenerationalId("t", 0)
        val token = adapter.tokenFor(s0)
        assertSame(token, adapter.tokenFor(s0))
        assertTrue(adapter.contains(s0))
        assertSame(token, adapter.remove(s0))
        assertFalse(adapter.contains(s0))
        listOf(s0, WorkGenerationalId("s", 1), t0).forEach { adapter.tokenFor(it) }
        // After s0, ("s", 1) and t0 are added, removing by the spec id "s" takes both generations
        // of "s" (2 tokens) and leaves t0.
        assertEquals(2, adapter.remove("s").size)
        assertTrue(adapter.contains(t0))
    }

    @Test
    fun onlyRecordsInsideTheRangeReachTheAccumulator() {
        val start = LocalDateTime.of(2026, 1, 1, 0, 0)
        // The range runs from start to one day later. The record at +1 h adds 2.0, while the one
        // at exactly +1 day is left out, so the sum stays 2.0 and the end is exclusive.
        val adapter = MultiAdapter(0, TimeRange(start, start.plusDays(1)), Sum())
        adapter.accumulate(At(start.plusHours(1).toInstant(ZoneOffset.UTC), 2.0))
        adapter.accumulate(At(start.plusDays(1).toInstant(ZoneOffset.UTC), 5.0))
        assertEquals(2.0, adapter.getResult())
    }

    @Test
    fun liveUpdateCallbacksDeleteTheFileOrCompleteTheCall() {
        val events = ArrayList<Any>()
        val callback = object : TaskCallback {
            override fun execute() { events.add("done") }
            override fun onError(e: Exception) { events.add(e.message!!) }
        }
        // A nested a/b/c tree means execute has to delete the folder with its contents, not just
        // an empty folder.
        val folder = File(context.cacheDir, "tmp-bundle").apply { resolve("a/b").mkdirs(); resolve("a/b/c").writeText("x") }
        MultiAdapter(LiveUpdate(context), folder, callback).execute()
        assertFalse(folder.exists())
        val file = File(context.cacheDir, "tmp.zip").apply { writeText("x") }
        MultiAdapter(LiveUpdate(context), file, callback).onError(Exception("bad"))
        assertFalse(file.exists())
        // execute passes through to the callback's execute and onError to its onError with the
        // message. The list order shows each ran once, after its own deletion.
        assertEquals(listOf<Any>("done", "bad"), events)
        val call = PluginCall()
        // Here onError rejects the plugin call with the exception's message, and execute resolves
        // it; the same call object is reused for both.
        MultiAdapter(0, call, LiveUpdatePlugin()).onError(Exception("nope"))
        assertEquals("nope", call.rejectMessage)
        MultiAdapter(0, call, LiveUpdatePlugin()).execute()
        assertTrue(call.isResolved)
    }

    @Test
    fun completedTaskListenerIsRemoved() {
        val registry = ListenerRegistry()
        val listener = TaskCompletionSource().also { registry.listeners.add(it) }
        // In the form with kind 1, completing the task removes the listener from the registry's
        // list.
        MultiAdapter(1, registry, listener).onComplete(listener.task)
        assertTrue(registry.listeners.isEmpty())
        val client = MessengerIpcClient(5)
        @Suppress("UNCHECKED_CAST")
        val pending = (client.second as MutableMap<Any, Any>).apply { put(listener, true) }
        MultiAdapter(0, listener, client).onComplete(listener.task)
        assertTrue(pending.isEmpty())
    }

    @Test
    fun fragmentEventsAreHandedUpTheParentChain() {
        val top = k0_2()
        // Chain: child's owner fragment is attached to middle, and middle's owner to top, so
        // events can climb two managers.
        val middle = k0_2().apply { y = s_2(top) }
        val child = k0_2().apply { y = s_2(middle) }
        child.o.onFragmentStarted(s_2(child), false)
        child.o.onFragmentPaused(s_2(child), false)
        @Suppress("UNCHECKED_CAST")
        (top.o.second as CopyOnWriteArrayList<Any>).add(Any())
        assertThrows(ClassCastException::class.java) { child.o.onFragmentResumed(s_2(child), false) }
        assertThrows(ClassCastException::class.java) { child.o.onFragmentPreCreated(s_2(child), false) }
    }

    @Test
    fun healthServiceKeyNamesThePackage() {
        // The key is "HealthData#", the package name, "#" and the bind action.
        assertEquals("HealthData#com.x#androidx.health.ACTION_BIND_HEALTH_DATA_SERVICE", MultiAdapter(0, "com.x", null).getHealthServiceAction())
    }

    @Test
    fun preferencesAreStoredAndReplaced() {
        val adapter = MultiAdapter(WorkDatabase_Impl(context, "work.db"))
        // Inserting the same key again replaces the value (5 then 6). A stored null reads back
        // null, just like a key that was never stored.
        adapter.insertInTransaction(Preference("k", 5L))
        assertEquals(5L, adapter.getLongPreference("k"))
        adapter.insertInTransaction(Preference("k", 6L))
        assertEquals(6L, adapter.getLongPreference("k"))
        adapter.insertInTransaction(Preference("n", null))
        assertNull(adapter.getLongPreference("n"))
        assertNull(adapter.getLongPreference("unknown"))
        assertTrue(context.getDatabasePath("work.db").exists())
    }

    @Test
    fun stringResourcesAreFoundByName() {
        val adapter = MultiAdapter(context)
        assertEquals(context.getString(de.tsearned.challenge.R.string.common_google_play_services_unknown_issue), adapter.getStringResourceByName("common_google_play_services_unknown_issue"))
        // An unknown name gives null rather than an exception.
        assertNull(adapter.getStringResourceByName("no_such_string"))
    }

    @Test
    fun actionModeIsPreparedAndFinishedThroughTheWrappers() {
        val menus = ArrayList<Menu>()
        val destroyed = ArrayList<ActionMode>()
        val callback = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu) = true
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean { menus.add(menu); return false }
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false
            override fun onDestroyActionMode(mode: ActionMode) { destroyed.add(mode) }
        }
        // The wrapper holds the framework callback, a context, a list of action mode wrappers and
        // a map used by the adapter.
        val wrapper = MultiHolder(0).apply { first = callback; second = context; third = ArrayList<SupportActionModeWrapper>(); fourth = SimpleArrayMap() }
        val delegate = AppCompatDelegateImpl(null).apply { mActionModeView = View(context); mSubDecor = View(context); mActionMode = SupportActionMode(null) }
        val adapter = MultiAdapter(0, wrapper, delegate)
        val mode = SupportActionMode(null)
        // A SupportMenu that hands every Menu call to a real popup menu.
        val menu = object : SupportMenu, Menu by PopupMenu(context, View(context)).menu {}
        // The callback's false passes through. The second call hands the callback the very same
        // Menu object, so the menu wrapper is reused, not rebuilt.
        assertFalse(adapter.prepareActionMode(mode, menu))
        adapter.prepareActionMode(mode, menu)
        assertSame(menus[0], menus[1])
        // A running fade is stored first, so finishing has one to cancel and replace.
        val running = ViewCompat.animate(delegate.mActionModeView!!).also { delegate.mFadeAnim = it }
        adapter.finishActionMode(mode)
        // The callback's destroy gets a framework wrapper around the mode that was passed in, and
        // the delegate's current mode is cleared.
        assertSame(mode, (destroyed.single() as SupportActionModeWrapper).mWrappedObject)
        assertNotSame(running, delegate.mFadeAnim)
        assertNull(delegate.mActionMode)
    }
}
