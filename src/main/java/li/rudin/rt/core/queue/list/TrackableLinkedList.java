/*
 * Append-only linked list in which the field named head actually holds the newest node. append
 * links a new node after it and moves the field forward. The list keeps no reference to older
 * nodes; only the cursors that still point into the chain keep them reachable.
 */
package li.rudin.rt.core.queue.list;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TrackableLinkedList<T> {

	public TrackableLinkedList() {
		clear();
	}

	private Node<T> head;
	private final ReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Swaps in a null-valued node that is not linked to the old chain, so cursors created before
	 * clear() never see later appends.
	 */
	public void clear() {
		Lock writeLock = lock.writeLock();
		writeLock.lock();
		head = new Node<>(null);
		writeLock.unlock();
	}
	
	public void append(T obj) {
		Node<T> node = new Node<>(obj);

		Lock writeLock = lock.writeLock();
		writeLock.lock();
		// The new node is linked before head moves, so a cursor sitting on the old newest node
		// reaches it through getNext.
		head.setNext(node);
		head = node;
		writeLock.unlock();
	}
	
	public Node<T> getHeadNode(){
		Lock readLock = lock.readLock();
		readLock.lock();
		Node<T> ret = head;
		readLock.unlock();
		return ret;	
	}
}
