/**
 * Browser side of the events that an RT handler produces. RT.start(url) polls url, one request
 * after the other, with this page's client id as the parameter "id"; each answer is a JSON array
 * of {type, data}, and each event goes to the callbacks registered for its type.
 */
var RT = (function() {

	var id = Math.floor(Math.random() * 2147483647);
	var callbacks = {};

	function on(type, callback) {
		(callbacks[type] = callbacks[type] || []).push(callback);
	}

	/**
	 * Rebuilds a list bound with handler.bind(list, type) from its INIT snapshot and the ops after
	 * it, and hands the callback the updated array.
	 */
	function list(type, callback) {
		var items = [];
		on(type, function(change) {
			switch (change.op) {
			case "INIT": items = change.item.slice(); break;
			case "APPEND": items.push(change.item); break;
			case "ADD": items.splice(change.index, 0, change.item); break;
			case "CLEAR": items = []; break;
			case "REPLACE": items[change.index] = change.item; break;
			case "REMOVE": items.splice(change.index, 1); break;
			}
			callback(items);
		});
	}

	function dispatch(events) {
		events.forEach(function(event) {
			(callbacks[event.type] || []).forEach(function(callback) {
				callback(event.data);
			});
		});
	}

	function start(url) {
		fetch(url + (url.indexOf("?") < 0 ? "?" : "&") + "id=" + id)
			.then(function(response) {
				return response.ok ? response.json() : Promise.reject(response.status);
			})
			.then(dispatch)
			.then(function() {
				start(url);
			}, function() {
				// After a failed request, wait a little before the next one.
				setTimeout(function() {
					start(url);
				}, 1000);
			});
	}

	return { id: id, on: on, list: list, start: start };
})();
