/*
 * Keeps keyed elements in an immutable context where each Element is a context that holds only
 * itself, and lookups, folds, key removal and addition go through the ElementUtil and ContextUtil
 * helpers. Adding one context to another folds the right-hand elements into the left with
 * PlusFold. PlusFold replaces any element that has the same key and puts the Interceptor element
 * back at the outermost position.
 */
package unnamed

interface Context2 {
    operator fun <E : Element> get(key: ContextKey<E>): E?
    interface ContextKey<E : Context2.Element>
    interface Element : Context2 {
        // Two elements with equal keys stand for the same slot, so adding one context to another
        // replaces the old element with the new one.
        val key: ContextKey<*>

        override fun <E : Element> get(key: ContextKey<E>): E? {
            return ElementUtil.getElementByKey<E>(
                this,
                key
            )
        }

        override fun <R> fold(initial: R, operation: (R, Element) -> R): R {
            return ElementUtil.foldElement<R>(this, initial, operation)
        }

        override fun minusKey(key: ContextKey<*>): Context2 {
            return ElementUtil.minusElementKey(this, key)
        }

        override operator fun plus(context: Context2): Context2 =
            ElementUtil.plusElement(this, context)
    }

    object ElementUtil {
        fun <R> foldElement(element: Element, initial: R, operation: (R, Element) -> R): R =
            operation(initial, element)

        @Suppress("UNCHECKED_CAST")
        fun <E : Element> getElementByKey(element: Element, key: ContextKey<E>): E? =
            if (element.key == key) {
                // The unchecked cast relies on the element whose key equals a ContextKey<E> being
                // an E.
                element as E
            } else null

        fun minusElementKey(element: Element, key: ContextKey<*>): Context2 {
            // Removing the element's own key leaves nothing, so the result is EmptyContext. Any
            // other key leaves the element unchanged.
            return if (element.key == key) EmptyContext else element
        }

        fun plusElement(element: Element, context: Context2): Context2 {
            return ContextUtil.plusContexts(element, context)
        }
    }

    fun <R> fold(initial: R, operation: (R, Element) -> R): R
    operator fun plus(context: Context2): Context2 =
        ContextUtil.plusContexts(this, context)

    fun minusKey(key: ContextKey<*>): Context2

    object ContextUtil {
        fun plusContexts(current: Context2, context: Context2): Context2 {
            // Adding EmptyContext returns current as it is. Otherwise each element of context is
            // folded in, with current as the starting accumulator.
            return if (context != EmptyContext) {
                context.fold(current, PlusFold)
            } else current
        }

        // Adds one element to the accumulated context, keeping the interceptor element last.
        object PlusFold : Function2<Context2, Element, Context2> {
            override fun invoke(acc: Context2, element: Context2.Element): Context2 {
                var result: Context2 = element
                // Dropping the same-keyed element first lets the newer one replace it. For
                // example, folding B2 into A+B1 gives A+B2.
                val removed: Context2 = acc.minusKey(element.key)
                if (removed == EmptyContext) {
                    return element
                }
                val interceptor = removed[Interceptor.key]
                result = if (interceptor == null) {
                    CombinedContext(removed, element)
                } else {
                    val left = removed.minusKey(Interceptor.key)
                    if (left == EmptyContext) CombinedContext(element, interceptor) else CombinedContext(
                        CombinedContext(left, element),
                        interceptor
                    )
                }
                return result
            }
        }
    }
}
