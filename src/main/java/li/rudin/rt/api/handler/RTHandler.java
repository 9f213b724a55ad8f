/*
 * Sends events and binds an observable value or list to a change id, with a result of the
 * argument's own type.
 */
package li.rudin.rt.api.handler;

import li.rudin.rt.api.observable.Observable;
import li.rudin.rt.api.observable.list.ObservableList;

public interface RTHandler extends RTSender {

	<O extends Observable<T>, T> O bind(O obs, String changeId);

	<O extends ObservableList<T>, T> O bind(O obs, String changeId);
}
