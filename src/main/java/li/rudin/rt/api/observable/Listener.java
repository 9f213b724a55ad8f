/*
 * Receives a value's previous and new value on each change.
 */
package li.rudin.rt.api.observable;

public interface Listener<T> {

	void onChange(T oldValue, T newValue);
}
