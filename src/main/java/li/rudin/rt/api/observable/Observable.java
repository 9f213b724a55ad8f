package li.rudin.rt.api.observable;

import java.util.ArrayList;
import java.util.List;

import li.rudin.rt.api.base.Getter;

/**
 * Holds one value and tells its listeners of each set. Listeners are held strongly.
 */
public class Observable<T> implements Getter<T> {

	private T value;
	private final List<Listener<T>> listeners = new ArrayList<>();

	@Override
	public T get() {
		return value;
	}

	public void addListener(Listener<T> listener) {
		listeners.add(listener);
	}

	/**
	 * Every set notifies, even with an unchanged value; listeners run on the caller's thread, in
	 * the order they were added.
	 */
	public void set(T value) {
		T oldValue = this.value;
		this.value = value;
		for (Listener<T> l : listeners) {
			l.onChange(oldValue, value);
		}
	}
}
