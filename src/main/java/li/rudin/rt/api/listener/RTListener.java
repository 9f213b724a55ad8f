/*
 * Is told when a client connects and when it closes, along with the handler involved.
 */
package li.rudin.rt.api.listener;

import li.rudin.rt.api.handler.RTHandler;
import li.rudin.rt.api.handler.RTSender;

public interface RTListener {

	void onConnect(RTSender client, RTHandler handler);

	void onClose(RTSender sender, RTHandler handler);
}
