package li.rudin.rt.api.resource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resources by name, for a caller to serve.
 */
public class ResourceMapping {

	/**
	 * Static, so one map is shared by every handler.
	 */
	private static final Map<String, MappedResource> map = new ConcurrentHashMap<>();

	public static void add(MappedResource resource) {
		// A later resource with the same name replaces the earlier one.
		map.put(resource.getName(), resource);
	}

	/**
	 * Returns null for an unknown name.
	 */
	public static MappedResource get(String name) {
		return map.get(name);
	}
}
