package li.rudin.rt.core.util;

import java.lang.ref.WeakReference;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds its elements weakly. Each add or remove writes a new copy, so an iteration goes on over
 * the contents it started with; an element that nothing else references is dropped.
 */
public class CopyOnWriteWeakReferenceSet<E> extends AbstractSet<E> {

	private volatile List<WeakReference<E>> references = new ArrayList<>();

	/**
	 * The elements not yet cleared, as they are now.
	 */
	private List<E> elements() {
		List<E> ret = new ArrayList<>();
		for (WeakReference<E> ref : references) {
			E e = ref.get();
			if (e != null) {
				ret.add(e);
			}
		}
		return ret;
	}

	@Override
	public Iterator<E> iterator() {
		// The snapshot is taken now, so later adds or removes do not affect this iteration.
		return Collections.unmodifiableList(elements()).iterator();
	}

	@Override
	public int size() {
		// Counts live elements, so the size can shrink with no remove once a referent is
		// collected.
		return elements().size();
	}

	@Override
	public synchronized boolean add(E e) {
		// Rejects an element equal to one still live.
		if (contains(e)) {
			return false;
		}
		List<WeakReference<E>> copy = new ArrayList<>(references);
		// Cleared references are pruned only here, on add.
		copy.removeIf(ref -> ref.get() == null);
		copy.add(new WeakReference<>(e));
		references = copy;
		return true;
	}

	@Override
	public synchronized boolean remove(Object o) {
		List<WeakReference<E>> copy = new ArrayList<>(references);
		// o must not be null, since equals is called on it.
		boolean removed = copy.removeIf(ref -> o.equals(ref.get()));
		references = copy;
		return removed;
	}
}
