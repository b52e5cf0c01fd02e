package atomic

import java.util.concurrent.atomic.AtomicInteger

/** A counter shared between threads. */
class AtomicCounter(initial: Int) {
    @JvmField
    val count = AtomicInteger(initial)
}
