/*
 * Broadcasts events for one handler id. send appends to a shared TrackableLinkedList that every
 * RTClient reads through its own cursor, then wakes every tracked client. Clients sit in a
 * PolledReferenceTracker keyed by int id and built with the config's client timeout. When the
 * tracker cleans up a client, onCleanup tells the listeners and marks the client closed. bind
 * hooks observables to dispatchers that forward each change and resend state when a client
 * connects.
 */
package li.rudin.rt.core.handler;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import li.rudin.rt.api.config.RTConfig;
import li.rudin.rt.api.filter.RTFilter;
import li.rudin.rt.api.handler.RTHandler;
import li.rudin.rt.api.listener.RTListener;
import li.rudin.rt.api.observable.Observable;
import li.rudin.rt.api.observable.list.ObservableList;
import li.rudin.rt.core.client.RTClient;
import li.rudin.rt.core.container.ObjectContainer;
import li.rudin.rt.core.filter.NoOpFilter;
import li.rudin.rt.core.handler.dispatcher.RTChangeDispatcher;
import li.rudin.rt.core.handler.dispatcher.RTListChangeDispatcher;
import li.rudin.rt.core.queue.list.TrackableLinkedList;
import li.rudin.rt.core.util.CopyOnWriteWeakReferenceSet;
import li.rudin.rt.core.util.PolledReferenceTracker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RTHandlerImpl implements RTHandler, PolledReferenceTracker.CleanupListener<RTClient> {

	public RTHandlerImpl(String id, RTConfig config) {
		logger.info("Created new RT Handler with id: {}", id);

		// Registering this as the cleanup listener is what routes expired clients to onCleanup.
		tracker = new PolledReferenceTracker<>(config.getClientTimeout());
		tracker.addCleanupListener(this);
		this.id = id;
		this.config = config;
	}

	public boolean isActive() {
		return true;
	}

	private final String id;
	private final RTConfig config;

	/**
	 * Counts broadcasts made through send, not events sent directly to single clients.
	 */
	private final AtomicLong count = new AtomicLong();
	private final TrackableLinkedList<ObjectContainer> eventList = new TrackableLinkedList<>();
	private final PolledReferenceTracker<Integer, RTClient> tracker;
	
	@Override
	public void send(String type, Object o) {
		
		logger.trace("Sending event type: '{}' data: '{}'", type, o);

		ObjectContainer obj = new ObjectContainer(type, o);
		// The event is appended before clients are woken, so a woken client's cursor already sees
		// it.
		eventList.append(obj);

		count.incrementAndGet();

		Iterator<RTClient> it = tracker.iterator();
		while (it.hasNext()) {
			RTClient queue = it.next();
			// notifyAll must hold the client's monitor, and this is the same monitor
			// RTClient.waitForChange waits on.
			synchronized (queue) {
				queue.notifyAll();
			}
		}
		
	}

	public void register(int id, RTClient client) {
		tracker.put(id, client);
	}

	/**
	 * An unknown id returns null without touching the tracker, which getOrCreate relies on to
	 * decide whether to create a client. A found client is also passed to tracker.poll.
	 */
	public RTClient get(int id) {
		RTClient queue = tracker.get(id);
		if (queue == null) {
			return null;
		}
		tracker.poll(id);
		return queue;
	}

	private RTFilter filter = new NoOpFilter();

	public void setFilter(RTFilter filter) {
		this.filter = filter;
	}

	public RTFilter getFilter() {
		return filter;
	}

	private final Set<RTListener> listeners = new CopyOnWriteWeakReferenceSet<>();

	public Set<RTListener> getListeners() {
		return listeners;
	}

	public void addListener(RTListener listener) {
		listeners.add(listener);
	}

	public void removeListener(RTListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onCleanup(RTClient obj) {
		for (RTListener l : listeners) {
			l.onClose(obj, this);
		}
		obj.onClose();
	}

	public long getCount() {
		return count.get();
	}

	public String getId() {
		return id;
	}

	public int getClientCount() {
		return tracker.getAll().size();
	}

	public RTConfig getConfig() {
		return config;
	}

	/**
	 * The dispatcher is registered twice: on the observable so changes are forwarded, and as an
	 * RTListener so the current value is sent when a client connects.
	 */
	@Override
	public <O extends Observable<T>, T> O bind(O obs, String changeId) {
		RTChangeDispatcher<T> dispatcher = new RTChangeDispatcher<>(changeId, this, obs);
		obs.addListener(dispatcher);
		addListener(dispatcher);
		return obs;			
	}
	
	@Override
	public <O extends ObservableList<T>, T> O bind(O obs, String changeId) {
		RTListChangeDispatcher<T> dispatcher = new RTListChangeDispatcher<>(changeId, this, obs);
		obs.addListListener(dispatcher);
		addListener(dispatcher);
		return obs;
	}

	public TrackableLinkedList<ObjectContainer> getEventList() {
		return eventList;
	}

	private static final Logger logger = LoggerFactory.getLogger(RTHandlerImpl.class);
}
