/*
 * Serves a JavaScript file bundled on the classpath as a mapped resource named "script".
 */
package li.rudin.rt.core.script;

import java.io.InputStream;

import li.rudin.rt.api.resource.MappedResource;

public class ScriptResourceMapping implements MappedResource {

	public static final String SCRIPT_URL = "/js/rt.js";
	@Override
	public InputStream getInputStream() {
		// The leading slash makes the path absolute on the classpath, not relative to this class's
		// package.
		return ScriptResourceMapping.class.getResourceAsStream(SCRIPT_URL);
	}

	@Override
	public String getName() {
		return "script";
	}

	@Override
	public String getContentType() {
		return "text/javascript";
	}

}
