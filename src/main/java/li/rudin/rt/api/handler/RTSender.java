/*
 * Sends one event, named by a type string, carrying any object.
 */
package li.rudin.rt.api.handler;

public interface RTSender {

	void send(String type, Object o);
}
