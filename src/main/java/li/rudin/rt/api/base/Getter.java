/*
 * Supplies one value on demand, taking no argument.
 */
package li.rudin.rt.api.base;

public interface Getter<T> {

	T get();
}
