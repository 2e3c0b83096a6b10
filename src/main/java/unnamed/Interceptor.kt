/*
 * Declares a Context2 element, found under its companion Key, whose intercept returns a Resumable
 * for a given one and whose release takes one back.
 */
package unnamed

interface Interceptor : Context2.Element {

    companion object Key : Context2.ContextKey<Interceptor>

    fun <T> intercept(continuation: Resumable<T>): Resumable<T>

    fun release(continuation: Resumable<*>)

    override fun <E : Context2.Element> get(key: Context2.ContextKey<E>): E? {
        /**
         * A ContinuationKey matches only if isSubKey accepts this element's key and tryCast yields
         * an E; any other key must be Key itself.
         */
        return when (key) {
            is ContinuationKey -> @Suppress("UNCHECKED_CAST") if (!key.isSubKey(this.key)) null else key.tryCast(this) as? E
            else -> @Suppress("UNCHECKED_CAST") if (Key === key) this as E else null
        }
    }

    override fun minusKey(key: Context2.ContextKey<*>): Context2 {
        return when (key) {
            is ContinuationKey -> if (!key.isSubKey(this.key) || key.tryCast(this) == null) this else EmptyContext
            else -> if (Key === key) EmptyContext else this
        }
    }
}
