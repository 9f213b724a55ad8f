/*
 * Keeps a list and, under the instance lock, applies each edit and then calls every list listener
 * with the same arguments; getList returns a copy taken under that same lock.
 */
package li.rudin.rt.api.observable.list;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that tells its listeners of each edit. Listeners are held strongly.
 */
public class ObservableList<T> {

	private final List<T> list = new ArrayList<>();
	private final List<ListListener<T>> listeners = new ArrayList<>();

	public synchronized void addListListener(ListListener<T> listener) {
		listeners.add(listener);
	}

	/**
	 * A copy: later edits do not change it.
	 */
	public synchronized List<T> getList() {
		return new ArrayList<>(list);
	}

	public synchronized void add(T obj) {
		list.add(obj);
		// Listeners run while the lock is held and see the edit already made; one that throws
		// stops the rest, and the edit is kept.
		for (ListListener<T> l : listeners) {
			l.onAdd(obj);
		}
	}

	public synchronized void add(T obj, int index) {
		list.add(index, obj);
		for (ListListener<T> l : listeners) {
			l.onAdd(obj, index);
		}
	}

	public synchronized void clear() {
		list.clear();
		for (ListListener<T> l : listeners) {
			l.onClear();
		}
	}

	public synchronized void replace(T obj, int index) {
		list.set(index, obj);
		for (ListListener<T> l : listeners) {
			l.onReplace(obj, index);
		}
	}

	public synchronized void remove(int index) {
		list.remove(index);
		for (ListListener<T> l : listeners) {
			l.onRemove(index);
		}
	}
}
