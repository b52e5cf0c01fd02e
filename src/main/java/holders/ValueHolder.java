/*
 * Wraps a fixed object as an InstanceProvider, so each get() returns that same object.
 */
package holders;

import inject.InstanceProvider;

/** Supplies the value it holds. */
public final class ValueHolder implements InstanceProvider {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }
}
