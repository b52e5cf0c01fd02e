package pipes

/** Where bytes are written. */
interface Target {
    fun write(bytes: ByteArray)
}

/** Where bytes are read from; -1 at the end. */
interface Result {
    fun read(bytes: ByteArray): Int
}

/** A write side and a read side. */
interface Publisher {
    fun getTarget(): Target

    fun getResult(): Result
}
