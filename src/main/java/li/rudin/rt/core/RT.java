/*
 * Keeps one RTHandler per id in a static concurrent map and creates each handler lazily on first
 * request. Loading the class logs the version and registers ScriptResourceMapping once, before any
 * handler exists.
 */
package li.rudin.rt.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import li.rudin.rt.api.config.RTConfig;
import li.rudin.rt.api.handler.RTHandler;
import li.rudin.rt.api.resource.ResourceMapping;
import li.rudin.rt.core.handler.RTHandlerImpl;
import li.rudin.rt.core.script.ScriptResourceMapping;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RT {

	private static final Logger logger = LoggerFactory.getLogger(RT.class);

	private static final Map<String, RTHandler> map;

	static {
		logger.info("RT Version {}", RTVersion.getVersion());
		ResourceMapping.add(new ScriptResourceMapping());

		map = new ConcurrentHashMap<>();
	}

	public static RTHandler getInstance() {
		return getInstance("default");
	}

	public static RTHandler getInstance(String id) {
		return getInstance(id, null);
	}


	/**
	 * A null id falls back to "default". The config is used only when the handler is first
	 * created, so a later call with another config gets the existing handler unchanged. With no
	 * config, one is built from 60000L.
	 */
	public static RTHandler getInstance(String id, RTConfig config) {
		if(id == null) {
			id = "default";
		}
		RTHandler handler = map.get(id);
		if(handler == null) {
			if(config == null) {
				config = new RTConfig(60000L);
			}
			RTConfig handlerConfig = config;
			// The plain get above skips building a config on the common path, and computeIfAbsent
			// makes two racing callers end up with the same handler.
			handler = map.computeIfAbsent(id, key -> new RTHandlerImpl(key, handlerConfig));
		}

		return handler;
	}
}
