// Stand-in for Health Connect's record metadata.
package androidx.health.connect.client.records.metadata

/** Where a record came from and how it was recorded. */
class Metadata(val id: String, val dataOrigin: DataOrigin, val device: Device? = null, val recordingMethod: Int = 0) {
    companion object {
        const val RECORDING_METHOD_MANUAL_ENTRY = 3
    }
}

class DataOrigin(val packageName: String)

class Device(val model: String?)
