/*
 * Acts as a per-reader cursor over a TrackableLinkedList. It starts at the list's newest node, and
 * each track() returns the values appended since and moves the cursor to the last node it read.
 */
package li.rudin.rt.core.queue.list;

import java.util.ArrayList;
import java.util.List;

public class NodeTracker<T> {
	
	private Node<T> node;
	
	public NodeTracker(TrackableLinkedList<T> list) {
		this.node = list.getHeadNode();
	}
	
	public boolean available() {
		return node.hasNext();
	}

	public List<T> track() {
		List<T> result = new ArrayList<>();

		if(!node.hasNext()) {
			return result;
		}

		do {
			node = node.getNext();
			T value = node.getValue();
			// Null values are skipped, such as the empty node that clear() creates.
			if(value != null) {
				result.add(value);
			}
		}
		while (node.hasNext());

		return result;
	}
}
