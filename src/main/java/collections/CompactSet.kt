package collections

/** A set that keeps the order in which elements were first added. */
class CompactSet<E>(capacity: Int) : LinkedHashSet<E>(capacity)
