/*
 * Singly linked node whose value is fixed at construction. Only the next link changes, and a
 * read-write lock guards it so the appending thread and reader cursors on other threads see the
 * link consistently.
 */
package li.rudin.rt.core.queue.list;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Node<T> {
	
	public Node(T value) {
		this.value = value;
	}
	
	private final T value;
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	/**
	 * A null next marks the newest node of the list.
	 */
	private Node<T> next;

	public Node<T> getNext(){
		Lock readLock = lock.readLock();
		readLock.lock();
		Node<T> ret = next;
		readLock.unlock();
		return ret;	
	}
	
	public void setNext(Node<T> next) {
		Lock writeLock = lock.writeLock();
		writeLock.lock();
		this.next = next;
		writeLock.unlock();
	}
	
	public T getValue() {
		return value;
	}
	
	public boolean hasNext() {
		Lock readLock = lock.readLock();
		readLock.lock();
		boolean ret = next != null;
		readLock.unlock();
		return ret;
	}
	
}
