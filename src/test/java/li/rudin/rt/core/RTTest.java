/*
 * Drives handlers and clients as a polling web layer would: tests create clients by number, send
 * events, and drain a client's queue to check what arrived and in what order. They cover the
 * instance registry, broadcast and per-client sends, filtering, blocking waits, idle timeouts, and
 * bound values and lists.
 */
package li.rudin.rt.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import li.rudin.rt.api.config.RTConfig;
import li.rudin.rt.api.handler.RTHandler;
import li.rudin.rt.api.handler.RTSender;
import li.rudin.rt.api.listener.RTListener;
import li.rudin.rt.api.observable.Observable;
import li.rudin.rt.api.observable.list.ObservableList;
import li.rudin.rt.api.resource.MappedResource;
import li.rudin.rt.api.resource.ResourceMapping;
import li.rudin.rt.core.client.RTClient;
import li.rudin.rt.core.container.ObjectContainer;
import li.rudin.rt.core.handler.RTHandlerImpl;
import li.rudin.rt.core.handler.dispatcher.RTListChangeDispatcher.ListChange;
import li.rudin.rt.core.handler.dispatcher.RTListChangeDispatcher.ListOp;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;

public class RTTest {

	private RTHandlerImpl handler;

	/**
	 * Keys the instance by the test's display name, so each test asks for its own handler id.
	 */
	private RTHandlerImpl handler(TestInfo info, RTConfig config) {
		return (RTHandlerImpl) RT.getInstance(info.getDisplayName(), config);
	}

	/**
	 * Drains the client and renders each event as type=data, so send("a", 1) becomes "a=1".
	 */
	private static List<String> data(RTClient client) {
		return client.copyAndClear().stream().map(o -> o.type + "=" + o.data).collect(Collectors.toList());
	}

	/**
	 * Rethrows unchecked so it can run inside a Runnable lambda, which cannot throw
	 * InterruptedException.
	 */
	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Records each connect and close it is told of.
	 */
	private static class Recorder implements RTListener {
		final List<RTSender> connected = new ArrayList<>();
		final List<RTSender> closed = new ArrayList<>();

		@Override
		public void onConnect(RTSender client, RTHandler handler) {
			connected.add(client);
		}

		@Override
		public void onClose(RTSender sender, RTHandler handler) {
			closed.add(sender);
		}
	}

	@Test
	public void registry() throws IOException {
		assertSame(RT.getInstance(), RT.getInstance(null));
		assertEquals("default", ((RTHandlerImpl) RT.getInstance()).getId());
		assertEquals(60000L, ((RTHandlerImpl) RT.getInstance("registry")).getConfig().getClientTimeout());
		RTHandlerImpl configured = (RTHandlerImpl) RT.getInstance("registry-config", new RTConfig(5));
		// The first config for an id wins: a request with 7 returns the instance made with 5,
		// which still reports 5.
		assertSame(configured, RT.getInstance("registry-config", new RTConfig(7)));
		assertEquals(5L, configured.getConfig().getClientTimeout());
		assertTrue(RTVersion.getVersion().matches("\\d+\\.\\d+.*"));
		MappedResource script = ResourceMapping.get("script");
		assertEquals("text/javascript", script.getContentType());
		try (InputStream in = script.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("var RT = "));
		}
	}

	/**
	 * first, made before a, sees a and b; second, made after a, sees only b; first is empty once
	 * drained.
	 */
	@Test
	public void broadcastReachesClientsCreatedBeforeIt(TestInfo info) {
		handler = handler(info, null);
		RTClient first = RTClient.getOrCreate(handler, 1);
		handler.send("a", 1);
		RTClient second = RTClient.getOrCreate(handler, 2);
		handler.send("b", 2);
		assertEquals(List.of("a=1", "b=2"), data(first));
		assertEquals(List.of("b=2"), data(second));
		assertEquals(List.of(), data(first));
	}

	/**
	 * own=1 is sent first yet drains after shared=2, so shared events are expected ahead of a
	 * client's own.
	 */
	@Test
	public void directSendReachesOneClientAfterSharedEvents(TestInfo info) {
		handler = handler(info, null);
		RTClient first = RTClient.getOrCreate(handler, 1);
		RTClient second = RTClient.getOrCreate(handler, 2);
		first.send("own", 1);
		handler.send("shared", 2);
		assertEquals(List.of("shared=2", "own=1"), data(first));
		assertEquals(List.of("shared=2"), data(second));
	}

	/**
	 * A known id returns the existing client and fires onConnect once; the removed recorder misses
	 * client 2, yet both clients count.
	 */
	@Test
	public void connectCreatesOnceAndListenersCanBeRemoved(TestInfo info) {
		handler = handler(info, null);
		Recorder recorder = new Recorder();
		handler.addListener(recorder);
		RTClient client = RTClient.getOrCreate(handler, 1);
		assertSame(client, RTClient.getOrCreate(handler, 1));
		assertEquals(List.of(client), recorder.connected);
		handler.removeListener(recorder);
		RTClient.getOrCreate(handler, 2);
		assertEquals(1, recorder.connected.size());
		assertEquals(2, handler.getClientCount());
	}

	/**
	 * The filter keeps only type keep. Draining through it returns just data 2, and the rejected
	 * broadcast and own events are gone too: nothing is available and a plain drain is empty.
	 */
	@Test
	public void filteredOutEventsAreConsumed(TestInfo info) {
		handler = handler(info, null);
		handler.setFilter((type, data) -> type.equals("keep"));
		RTClient client = RTClient.getOrCreate(handler, 1);
		handler.send("drop", 1);
		handler.send("keep", 2);
		client.send("drop", 3);
		List<ObjectContainer> kept = client.copyAndClear(handler.getFilter());
		assertEquals(1, kept.size());
		assertEquals(2, kept.get(0).data);
		assertFalse(client.available());
		assertEquals(List.of(), data(client));
	}

	/**
	 * Twice, once per send kind, another thread sends after 50 ms; waitForChange(5000) must return
	 * in under 4000 ms.
	 */
	@Test
	public void waitForChangeReturnsOnSend(TestInfo info) throws InterruptedException {
		handler = handler(info, null);
		RTClient client = RTClient.getOrCreate(handler, 1);
		for (Runnable send : List.<Runnable>of(() -> handler.send("shared", 1), () -> client.send("own", 2))) {
			Thread sender = new Thread(() -> {
				sleep(50);
				send.run();
			});
			long start = System.currentTimeMillis();
			sender.start();
			client.waitForChange(5000);
			assertTrue(System.currentTimeMillis() - start < 4000);
			sender.join();
			assertTrue(client.available());
			// Drains so the second round starts with nothing pending.
			client.copyAndClear();
		}
	}

	/**
	 * Timeout 100 ms: eight 25 ms sleeps take at least 200 ms. Client 2 is fetched after each
	 * sleep, so its gap stays near 25 ms, while untouched client 1 passes 100 ms and is the only
	 * one closed.
	 */
	@Test
	public void clientNotPolledWithinTimeoutIsClosed(TestInfo info) {
		handler = handler(info, new RTConfig(100));
		Recorder recorder = new Recorder();
		handler.addListener(recorder);
		RTClient idle = RTClient.getOrCreate(handler, 1);
		RTClient polled = RTClient.getOrCreate(handler, 2);
		for (int i = 0; i < 8; i++) {
			sleep(25);
			assertSame(polled, RTClient.getOrCreate(handler, 2));
		}
		assertEquals(1, handler.getClientCount());
		assertEquals(List.of(idle), recorder.closed);
		assertFalse(idle.isActive());
		assertTrue(polled.isActive());
		assertThrows(IllegalArgumentException.class, () -> idle.send("late", 1));
		assertNotSame(idle, RTClient.getOrCreate(handler, 1));
	}

	/**
	 * The value is set before the client exists, yet the client gets value=one then value=two, so
	 * connecting is expected to send the current value.
	 */
	@Test
	public void boundValueSendsChangesAndCurrentValueOnConnect(TestInfo info) {
		handler = handler(info, null);
		Observable<String> value = handler.bind(new Observable<>(), "value");
		value.set("one");
		RTClient client = RTClient.getOrCreate(handler, 1);
		value.set("two");
		assertEquals(List.of("value=one", "value=two"), data(client));
	}

	/**
	 * From [a]: INIT [a]; append c gives [a, c], reported at index 0; insert b at 1 gives [a, b,
	 * c]; replace 0 gives [x, b, c]; remove 2 gives [x, b], with no item.
	 */
	@Test
	public void boundListSendsEachEditAndUnchangedSnapshotOnConnect(TestInfo info) {
		handler = handler(info, null);
		ObservableList<String> list = handler.bind(new ObservableList<>(), "list");
		list.add("a");
		RTClient client = RTClient.getOrCreate(handler, 1);
		list.add("c");
		list.add("b", 1);
		list.replace("x", 0);
		list.remove(2);
		list.clear();
		List<String> changes = new ArrayList<>();
		for (ObjectContainer o : client.copyAndClear()) {
			ListChange change = (ListChange) o.data;
			changes.add(o.type + " " + change.op + " " + change.item + " " + change.index);
		}
		assertEquals(List.of("list INIT [a] 0", "list APPEND c 0", "list ADD b 1", "list REPLACE x 0",
				"list REMOVE null 2", "list CLEAR null 0"), changes);
	}
}
