package li.rudin.rt.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The version that pom.xml sets, read from the resource that Maven filters.
 */
public class RTVersion {

	public static String getVersion() {
		Properties properties = new Properties();
		// Each call rereads the file; nothing is cached.
		try (InputStream in = RTVersion.class.getResourceAsStream("/rt-version.properties")) {
			properties.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Null if the file has no version key.
		return properties.getProperty("version");
	}
}
