/*
 * Describes a named resource: its content type and a stream of its content.
 */
package li.rudin.rt.api.resource;

import java.io.InputStream;

public interface MappedResource {

	InputStream getInputStream();

	String getName();

	String getContentType();
}
