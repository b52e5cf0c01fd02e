// Stand-in for AndroidX DataStore: a value kept in a file, read through a flow of states and
// changed one update at a time by a write actor. The reading and updating steps are the
// project's own MultiTaskSuspendLambda cases 2 and 3; the write actor is a Holder of kind 6.
package androidx.datastore.core

import actor.MessageHandler
import app.background.MultiTaskSuspendLambda
import app.support.Holder
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

interface DataStore<T> {
    val data: Flow<T>

    suspend fun updateData(transform: suspend (T) -> T): T
}

/** Reads and writes the stored value. */
interface Serializer<T> {
    val defaultValue: T

    fun readFrom(input: InputStream): T

    fun writeTo(value: T, output: OutputStream)
}

sealed class State<out T>(val version: Int)

class Data<T>(val value: T, version: Int) : State<T>(version)

object UnInitialized : State<Nothing>(-1)

class ReadException<T>(val readException: Throwable, version: Int) : State<T>(version)

class Final<T>(val finalException: Throwable) : State<T>(Int.MAX_VALUE)

sealed class Message<T> {
    class Update<T>(
        val transform: suspend (T) -> T,
        val ack: CompletableDeferred<T>,
        val lastState: State<T>,
        val callerContext: CoroutineContext,
    ) : Message<T>()
}

/** The latest state; it never leaves Final and its version never goes down. */
class DataStoreInMemoryCache<T> {
    private val state = MutableStateFlow<State<T>>(UnInitialized)
    val flow: StateFlow<State<T>> get() = state
    val currentState: State<T> get() = state.value

    fun tryUpdate(newState: State<T>) {
        state.value.let { if (it !is Final && (newState is Final || newState.version > it.version)) state.value = newState }
    }
}

class DataStoreImpl<T>(private val file: File, private val serializer: Serializer<T>, scope: CoroutineScope) : DataStore<T> {
    val inMemoryCache = DataStoreInMemoryCache<T>()

    @Suppress("UNCHECKED_CAST")
    val writeActor = Holder(
        scope,
        { cause -> if (cause != null) inMemoryCache.tryUpdate(Final(cause)) },
        object : MessageHandler {
            override suspend fun handle(message: Any?) = update(message as Message.Update<T>)

            override fun onUndelivered(message: Any?, cause: Throwable?) {
                (message as Message.Update<T>).ack.completeExceptionally(cause ?: kotlinx.coroutines.CancellationException("DataStore scope ended"))
            }
        },
    )

    override val data: Flow<T> = flow { MultiTaskSuspendLambda(2, null, null, this@DataStoreImpl).invoke(this) }

    @Suppress("UNCHECKED_CAST")
    override suspend fun updateData(transform: suspend (T) -> T): T =
        coroutineScope { MultiTaskSuspendLambda(3, null, this@DataStoreImpl, transform).invoke(this) as T }

    /** The cached value, or the file's (the default when there is no file yet). */
    suspend fun readState(requireLock: Boolean): State<T> {
        val cached = inMemoryCache.currentState
        if (cached is Data || cached is Final) return cached
        val read = try {
            Data(if (file.exists()) file.inputStream().use(serializer::readFrom) else serializer.defaultValue, cached.version + 1)
        } catch (e: Exception) {
            ReadException(e, cached.version + 1)
        }
        inMemoryCache.tryUpdate(read)
        return read
    }

    /** A collector starts; the real store would watch its file for other processes then, this one has none. */
    suspend fun incrementCollector() {
    }

    /** A collector stops. */
    suspend fun decrementCollector() {
    }

    private suspend fun update(message: Message.Update<T>) {
        try {
            val current = readState(requireLock = true)
            if (current is ReadException) throw current.readException
            val old = (current as Data).value
            val new = withContext(message.callerContext) { message.transform(old) }
            if (new != old) {
                file.parentFile?.mkdirs()
                file.outputStream().use { serializer.writeTo(new, it) }
                inMemoryCache.tryUpdate(Data(new, current.version + 1))
            }
            message.ack.complete(new)
        } catch (e: Throwable) {
            message.ack.completeExceptionally(e)
        }
    }
}
