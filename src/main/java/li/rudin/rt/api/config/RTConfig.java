package li.rudin.rt.api.config;

public class RTConfig {

	/**
	 * The timeout is in milliseconds; a handler created without a config uses 60000.
	 */
	public RTConfig(long clientTimeout) {
		this.clientTimeout = clientTimeout;
	}

	private final long clientTimeout;

	/**
	 * Milliseconds a client may go without polling before it is cleaned up.
	 */
	public long getClientTimeout() {
		return clientTimeout;
	}
}
