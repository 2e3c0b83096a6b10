/*
 * Copies a collection's elements into an array by iterating. The reported size serves only as a
 * starting capacity: the array grows when the iterator yields more elements and is trimmed or
 * null-terminated when it yields fewer. The second function reuses the caller's array when it is
 * large enough and otherwise allocates one with the same component type.
 */
package unnamed

/**
 * One shared zero-length array is returned for every empty input, so no array is allocated.
 */
private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

/** Returns an [Array] containing all of the elements of [collection]. */
fun toArray(collection: Collection<*>): Array<Any?> {
    val size: Int = collection.size
    if (size != 0) {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any>(size)
            var i = 0
            while (true) {
                result[i++] = iterator.next()
                if (i >= result.size) {
                    if (!iterator.hasNext())
                        return result
                    // Grow by about half, capped just below Int.MAX_VALUE
                    var newSize = (i * 3 + 1) ushr 1
                    // This only happens when i * 3 + 1 overflowed, so the size is clamped instead.
                    if (newSize <= i) {
                        if (i >= Int.MAX_VALUE - 2)
                            throw OutOfMemoryError()
                        newSize = Int.MAX_VALUE - 2
                    }
                    result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    // The iterator ended early, so the result is trimmed to the i elements
                    // actually read.
                    return result.copyOf(i)
                }
            }
        }
    }
    return EMPTY_ARRAY
}

/** Returns an [Array] containing all of the elements of [collection] using the specified [array] as storage */
fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size: Int = collection.size
    if (size == 0) {
        if (array.isNotEmpty())
            // A null after the last element marks where the copied contents end.
            array[0] = null
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext())
        return array.also { if (it.isNotEmpty()) it[0] = null }

    var result = if (size <= array.size) {
        array
    } else {
        // A new array with the runtime component type of the one passed in.
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    }

    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext())
                return result
            // Grow by about half, capped just below Int.MAX_VALUE
            var newSize = (i * 3 + 1) ushr 1
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2)
                    throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            if (result === array) {
                // Here i < array.size, so the slot after the last element exists and a null marks
                // the end.
                array[i] = null
                return array
            }
            return result.copyOf(i)
        }
    }
}
