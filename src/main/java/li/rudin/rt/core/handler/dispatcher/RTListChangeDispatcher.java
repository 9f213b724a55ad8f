/*
 * Mirrors an observable list to clients as ListChange events under one changeId. Each list
 * callback maps to one operation. A client connection triggers an INIT event carrying the whole
 * list, so receivers can rebuild state before they apply the incremental operations.
 */
package li.rudin.rt.core.handler.dispatcher;

import li.rudin.rt.api.handler.RTHandler;
import li.rudin.rt.api.handler.RTSender;
import li.rudin.rt.api.listener.RTListener;
import li.rudin.rt.api.observable.list.ListListener;
import li.rudin.rt.api.observable.list.ObservableList;

public class RTListChangeDispatcher<T> implements ListListener<T>, RTListener {

	private final RTHandler handler;
	private final String changeId;
	private final ObservableList<T> observable;

	public RTListChangeDispatcher(String changeId, RTHandler handler, ObservableList<T> observable) {
		this.handler = handler;
		this.changeId = changeId;
		this.observable = observable;
	}

	/**
	 * APPEND adds at the end and carries index 0 as a placeholder, while ADD, REPLACE and REMOVE
	 * carry a real index. CLEAR and REMOVE carry a null item.
	 */
	public enum ListOp {
		INIT, APPEND, ADD, CLEAR, REPLACE, REMOVE
	}

	public static class ListChange {
		public final ListOp op;
		/**
		 * Typed as Object because INIT carries the whole list rather than a single element.
		 */
		public final Object item;
		public final int index;

		public ListChange(ListOp op, Object item, int index) {
			this.index = index;
			this.op = op;
			this.item = item;
		}
	}

	@Override
	public void onConnect(RTSender client, RTHandler handler) {
		// Sends the list object returned by getList, broadcast to every client and not only the
		// new one.
		handler.send(changeId, new ListChange(ListOp.INIT, observable.getList(), 0));
	}

	@Override
	public void onClose(RTSender sender, RTHandler handler) {}

	public void onAdd(T obj) {
		handler.send(changeId, new ListChange(ListOp.APPEND, obj, 0));
	}

	public void onAdd(T obj, int index) {
		handler.send(changeId, new ListChange(ListOp.ADD, obj, index));
	}

	public void onClear() {
		handler.send(changeId, new ListChange(ListOp.CLEAR, null, 0));
	}

	public void onReplace(T obj, int index) {
		handler.send(changeId, new ListChange(ListOp.REPLACE, obj, index));
	}

	public void onRemove(int index) {
		handler.send(changeId, new ListChange(ListOp.REMOVE, null, index));
	}

}
