package fonts

import java.nio.ByteBuffer

/** A flatbuffer table: its fields are found through the vtable before it. */
open class MetadataTable(@JvmField val buffer: ByteBuffer, @JvmField val position: Int) {
    /** The offset of the field in vtable slot [slot] from [position], or 0 when it is absent. */
    fun offset(slot: Int): Int {
        val vtable = position - buffer.getInt(position)
        return if (slot < buffer.getShort(vtable)) buffer.getShort(vtable + slot).toInt() else 0
    }
}
