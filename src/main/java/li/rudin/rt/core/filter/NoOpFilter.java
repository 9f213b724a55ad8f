/*
 * Lets every event through, whatever its type or data.
 */
package li.rudin.rt.core.filter;

import li.rudin.rt.api.filter.RTFilter;

/**
 * Accepts every event.
 */
public class NoOpFilter implements RTFilter {

	@Override
	public boolean accept(String type, Object data) {
		return true;
	}
}
