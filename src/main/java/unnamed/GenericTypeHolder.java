/*
 * Abstract TypeHolderBase subclass that adds a field for a reflected type variable.
 */
package unnamed;

import java.lang.reflect.TypeVariable;

public abstract class GenericTypeHolder<T> extends TypeHolderBase<T> {
    TypeVariable<?> typeVariable;
}
