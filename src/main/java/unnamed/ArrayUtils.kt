/*
 * Array helpers for reflective allocation and end-index checking.
 */
package unnamed

/**
 * Uses the runtime component type of reference, since a generic T cannot be allocated directly.
 */
fun <T> arrayOfNulls(reference: Array<T>, size: Int): Array<T> {
    @Suppress("UNCHECKED_CAST")
    return java.lang.reflect.Array.newInstance(reference.javaClass.componentType, size) as Array<T>
}

/**
 * toIndex may equal size: size 5 accepts 5 but throws on 6.
 */
fun checkToIndex(toIndex: Int, size: Int) {
    if (toIndex > size) {
        throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
    }
}
