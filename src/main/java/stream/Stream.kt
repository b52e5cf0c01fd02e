package stream

/** Writes bytes out. */
interface DataSink : AutoCloseable {
    fun write(bytes: ByteArray)
}

/** Reads bytes in; -1 at the end. */
interface DataSource : AutoCloseable {
    fun read(bytes: ByteArray): Int
}

interface Publisher {
    fun sink(): DataSink

    fun source(): DataSource
}
