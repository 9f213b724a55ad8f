const test = require("node:test");
const assert = require("node:assert");
const fs = require("node:fs");
const vm = require("node:vm");

test("events reach their callbacks by type and a bound list is rebuilt", async () => {
	const change = (op, item, index) => ({ type: "items", data: { op: op, item: item, index: index } });
	const answers = [
		[{ type: "news", data: "hello" }, change("INIT", ["a", "c"], 0)],
		[change("ADD", "b", 1), change("APPEND", "d", 0), change("REPLACE", "x", 0), change("REMOVE", null, 3)],
		[{ type: "other", data: "ignored" }, change("CLEAR", null, 0), { type: "news", data: "bye" }]
	];
	const urls = [];
	// Stands in for the network: gives the answers in turn, then never answers again.
	globalThis.fetch = url => {
		urls.push(url);
		const events = answers.shift();
		return events ? Promise.resolve({ ok: true, json: () => Promise.resolve(events) }) : new Promise(() => {});
	};
	vm.runInThisContext(fs.readFileSync(__dirname + "/../../main/resources/js/rt.js", "utf8"));

	const news = [];
	const lists = [];
	RT.on("news", data => news.push(data));
	RT.list("items", items => lists.push(items.join("")));
	RT.start("/events");
	await new Promise(resolve => setTimeout(resolve, 50));

	assert.deepStrictEqual(news, ["hello", "bye"]);
	assert.deepStrictEqual(lists, ["ac", "abc", "abcd", "xbcd", "xbc", ""]);
	assert.strictEqual(urls.length, 4);
	assert.ok(urls.every(url => url === "/events?id=" + RT.id));
});
