/*
 * Decides for each event, from its type and data, whether it passes.
 */
package li.rudin.rt.api.filter;

public interface RTFilter {

	boolean accept(String type, Object data);
}
