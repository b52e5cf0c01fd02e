// Stand-in for AndroidX DataStore's preferences: a map by key name, kept in a file.
package androidx.datastore.preferences.core

import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreImpl
import androidx.datastore.core.Serializer
import java.io.File
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope

abstract class Preferences {
    data class Key<T>(val name: String)

    abstract fun asMap(): Map<Key<*>, Any>

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: Key<T>): T? = asMap()[key] as T?

    override fun equals(other: Any?) = other is Preferences && asMap() == other.asMap()

    override fun hashCode() = asMap().hashCode()
}

class MutablePreferences(private val values: MutableMap<Preferences.Key<*>, Any> = LinkedHashMap()) : Preferences() {
    override fun asMap(): Map<Key<*>, Any> = values.toMap()

    /**
     * A null value throws here, because of the cast to Any, whereas AndroidX's MutablePreferences
     * removes the key.
     */
    operator fun <T> set(key: Key<T>, value: T) {
        values[key] = value as Any
    }
}

/** Runs transform on a copy of the preferences and stores the result. */
suspend fun DataStore<Preferences>.edit(transform: suspend (MutablePreferences) -> Unit): Preferences =
    updateData { MutablePreferences(it.asMap().toMutableMap()).apply { transform(this) } }

object PreferenceDataStoreFactory {
    fun create(scope: CoroutineScope, file: File): DataStore<Preferences> = DataStoreImpl(file, PreferencesSerializer, scope)
}

private object PreferencesSerializer : Serializer<Preferences> {
    override val defaultValue: Preferences = MutablePreferences()

    @Suppress("UNCHECKED_CAST")
    override fun readFrom(input: InputStream): Preferences =
        MutablePreferences((ObjectInputStream(input).readObject() as Map<String, Any>).mapKeysTo(LinkedHashMap()) { Preferences.Key<Any>(it.key) })

    /**
     * Stores Java-serialized maps, not the protocol buffer format AndroidX writes, so its files
     * aren't interchangeable.
     */
    override fun writeTo(value: Preferences, output: OutputStream) =
        ObjectOutputStream(output).run { writeObject(HashMap(value.asMap().mapKeys { it.key.name })); flush() }
}
