/*
 * Plays the web layer's part: binds a status value and an item list, and edits them both before
 * and after two clients connect. It then sends one broadcast and one private event, and prints
 * what each client drains through the handler's filter.
 */
package li.rudin.rt.example;

import li.rudin.rt.api.observable.Observable;
import li.rudin.rt.api.observable.list.ObservableList;
import li.rudin.rt.core.RT;
import li.rudin.rt.core.client.RTClient;
import li.rudin.rt.core.container.ObjectContainer;
import li.rudin.rt.core.handler.RTHandlerImpl;
import li.rudin.rt.core.handler.dispatcher.RTListChangeDispatcher;

/**
 * Does the caller's part: what a web layer would do on each poll, with two clients.
 */
public class Example {

	public static void main(String[] args) {
		RTHandlerImpl handler = (RTHandlerImpl) RT.getInstance("example");
		Observable<String> status = handler.bind(new Observable<>(), "status");
		ObservableList<String> items = handler.bind(new ObservableList<>(), "items");
		status.set("ready");
		items.add("first");

		RTClient one = RTClient.getOrCreate(handler, 1);
		RTClient two = RTClient.getOrCreate(handler, 2);

		handler.send("news", "to everyone");
		// Only client one gets this event.
		one.send("private", "to client 1 only");
		status.set("busy");
		// items goes from [first] to [second, first]; remove(1) then drops first.
		items.add("second", 0);
		items.remove(1);

		print(handler, one);
		print(handler, two);
	}

	private static void print(RTHandlerImpl handler, RTClient client) {
		System.out.println("client " + client.getId() + ":");
		for (ObjectContainer event : client.copyAndClear(handler.getFilter())) {
			System.out.println("  " + event.type + " " + describe(event.data));
		}
	}

	private static String describe(Object data) {
		// List changes print as op, item and index; any other data goes through String.valueOf.
		if (data instanceof RTListChangeDispatcher.ListChange change) {
			return change.op + " " + change.item + " at " + change.index;
		}
		return String.valueOf(data);
	}
}
