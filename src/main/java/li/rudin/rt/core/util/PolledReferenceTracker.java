package li.rudin.rt.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Values by key, each removed once it has been neither put nor polled for longer than the
 * timeout. Expired entries are swept on every call, and the cleanup listeners get each one.
 */
public class PolledReferenceTracker<K, V> {

	public interface CleanupListener<T> {
		void onCleanup(T obj);
	}

	public PolledReferenceTracker(long timeout) {
		this.timeout = timeout;
	}

	private final long timeout;
	private final Map<K, V> values = new HashMap<>();
	/**
	 * Holds the same keys as values; sweep removes from both maps together.
	 */
	private final Map<K, Long> polled = new HashMap<>();
	/**
	 * Copy-on-write, so a listener added during a cleanup callback does not disturb the loop over
	 * listeners.
	 */
	private final List<CleanupListener<V>> listeners = new CopyOnWriteArrayList<>();

	public void addCleanupListener(CleanupListener<V> listener) {
		listeners.add(listener);
	}

	public void put(K key, V value) {
		sweep();
		synchronized (this) {
			values.put(key, value);
			// A put counts as a poll, so a new entry gets a full timeout.
			polled.put(key, System.currentTimeMillis());
		}
	}

	public V get(K key) {
		// Sweeps first, so an expired key returns null even if nothing else has run since it
		// expired.
		sweep();
		synchronized (this) {
			return values.get(key);
		}
	}

	/**
	 * Marks a known key as just used.
	 */
	public void poll(K key) {
		sweep();
		synchronized (this) {
			// An unknown or expired key is not re-added; polling it does nothing.
			if (values.containsKey(key)) {
				polled.put(key, System.currentTimeMillis());
			}
		}
	}

	public Iterator<V> iterator() {
		return getAll().iterator();
	}

	/**
	 * A copy of the values.
	 */
	public Collection<V> getAll() {
		sweep();
		synchronized (this) {
			return new ArrayList<>(values.values());
		}
	}

	/**
	 * Listeners are called outside the lock, so they may use this tracker.
	 */
	private void sweep() {
		List<V> expired = new ArrayList<>();
		synchronized (this) {
			long now = System.currentTimeMillis();
			Iterator<Map.Entry<K, Long>> it = polled.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<K, Long> entry = it.next();
				// The comparison is strict: with a timeout of 100, an entry polled at 1000
				// survives at 1100 and expires at 1101.
				if (now - entry.getValue() > timeout) {
					// Remove from values before the iterator, so both maps lose the key together.
					expired.add(values.remove(entry.getKey()));
					it.remove();
				}
			}
		}
		for (V value : expired) {
			for (CleanupListener<V> l : listeners) {
				l.onCleanup(value);
			}
		}
	}
}
