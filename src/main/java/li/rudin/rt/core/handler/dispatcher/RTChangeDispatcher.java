/*
 * Links one observable value to a handler under a fixed changeId. Each change broadcasts the new
 * value, and each client connection broadcasts the current value read through the getter.
 */
package li.rudin.rt.core.handler.dispatcher;

import li.rudin.rt.api.base.Getter;
import li.rudin.rt.api.handler.RTHandler;
import li.rudin.rt.api.handler.RTSender;
import li.rudin.rt.api.listener.RTListener;
import li.rudin.rt.api.observable.Listener;

public class RTChangeDispatcher<T> implements Listener<T>, RTListener  {

	private final RTHandler handler;
	private final String changeId;
	private final Getter<T> observable;

	public RTChangeDispatcher(String changeId, RTHandler handler, Getter<T> observable) {
		this.handler = handler;
		this.changeId = changeId;
		this.observable = observable;
	}

	/**
	 * The old value is dropped and only the new one is sent.
	 */
	public void onChange(T oldValue, T newValue) {
		handler.send(changeId, newValue);
	}

	@Override
	public void onConnect(RTSender client, RTHandler handler) {
		// This goes through the handler passed in, so every client receives the current value, not
		// only the one that connected.
		handler.send(changeId, observable.get());
	}

	@Override
	public void onClose(RTSender sender, RTHandler handler) {}
}
