/*
 * Acts as one client's receive queue, merging two sources: the handler's shared event list, read
 * through a private NodeTracker cursor, and events sent straight to this client. A consumer checks
 * available() or blocks in waitForChange(), then drains with copyAndClear(). Both this class's
 * send and RTHandlerImpl.send wake waiters with notifyAll on the client's own monitor. getOrCreate
 * registers new clients and fires onConnect under the handler's lock.
 */
package li.rudin.rt.core.client;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import li.rudin.rt.api.filter.RTFilter;
import li.rudin.rt.api.handler.RTSender;
import li.rudin.rt.api.listener.RTListener;
import li.rudin.rt.core.container.ObjectContainer;
import li.rudin.rt.core.filter.NoOpFilter;
import li.rudin.rt.core.handler.RTHandlerImpl;
import li.rudin.rt.core.queue.list.NodeTracker;

public class RTClient implements RTSender {

	public RTClient(RTHandlerImpl rt, String clientId) {
		this.clientId = clientId;
		// The cursor starts at the list's current newest node, so a client only sees shared events
		// appended after it was created.
		this.tracker = new NodeTracker<>(rt.getEventList());
	}

	private final String clientId;
	private final List<ObjectContainer> localEvents = new LinkedList<>();
	private final ReadWriteLock localEventLock = new ReentrantReadWriteLock();

	private final NodeTracker<ObjectContainer> tracker;

	private long count = 0;

	/**
	 * Returns on notify, on timeout or on interrupt, and the interrupt is swallowed. Callers
	 * should check available() afterwards rather than assume an event arrived.
	 */
	public void waitForChange(long delay) {
		synchronized (this) {
			try {
				this.wait(delay);
			} catch (Exception ignore) {}
		}
	}

	private boolean closed = false;

	public boolean isActive() {
		return !closed;
	}

	public void onClose() {
		closed = true;
	}

	public boolean available() {
		if(tracker.available()) {
			return true;
		}
		localEventLock.readLock().lock();
		boolean available = !localEvents.isEmpty();
		localEventLock.readLock().unlock();
		return available;
	}

	public List<ObjectContainer> copyAndClear() {

		return copyAndClear(new NoOpFilter());
	}

	/**
	 * Shared events come first, in append order, followed by local events. Events the filter
	 * rejects are still consumed, because the cursor advances and the local list is cleared, so
	 * they are never returned later.
	 */
	public List<ObjectContainer> copyAndClear(RTFilter filter) {
		List<ObjectContainer> ret = new ArrayList<>();
		for(ObjectContainer o : tracker.track()) {
			if(filter.accept(o.type, o.data)) {
				ret.add(o);
			}
		}

		localEventLock.writeLock().lock();
		for(ObjectContainer o : localEvents) {
			if(filter.accept(o.type, o.data)) {
				ret.add(o);
			}
		}
		localEvents.clear();
		localEventLock.writeLock().unlock();

		return ret;
	}

	public void send(String type, Object o) {
		if(closed) {
			throw new IllegalArgumentException("client closed");
		}
		localEventLock.writeLock().lock();
		localEvents.add(new ObjectContainer(type, o));
		localEventLock.writeLock().unlock();
		count ++;
		// The event is added before the notify, so a thread woken in waitForChange finds it
		// through available().
		synchronized (this) {
			this.notifyAll();
		}
	}


	public long getCount() {
		return count;
	}

	public String getId() {
		return clientId;
	}

	/**
	 * Locking on the handler stops two requests for the same id from creating two clients or
	 * firing onConnect twice. Listeners run only after the client is registered, and the int id
	 * becomes the client's string id.
	 */
	public static RTClient getOrCreate(RTHandlerImpl handler, int clientId) {
		synchronized (handler) {
			RTClient queue = handler.get(clientId);
			if (queue == null) {
				queue = new RTClient(handler, clientId + "");
				handler.register(clientId, queue);
				for (RTListener l : handler.getListeners()) {
					l.onConnect(queue, handler);
				}
			}
			return queue;
		}
	}
}
