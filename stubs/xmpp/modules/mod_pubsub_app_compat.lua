-- Stand-in part of the test XMPP server (Debian prosody): gives the pubsub behaviour that the app's
-- group code needs and stock Prosody lacks (users creating nodes, creator subscribed, full
-- subscriber list, basic affiliations query, configuration-change events, retract and purge per member,
-- deleted nodes dropped from the subscriptions).
-- mod_pubsub_app_compat: load on the pubsub component, after/with mod_pubsub (Prosody 0.12).
local st = require "util.stanza";
local jid = require "util.jid";
local dataforms = require "util.dataforms";
local xmlns_pubsub = "http://jabber.org/protocol/pubsub";
local service = module:depends("pubsub").service;
local user_host = module.host:gsub("^[^.]+%.", "");

-- stock: only admins may create nodes; here every user of user_host may
local get_affiliation = service.config.get_affiliation;
service.config.get_affiliation = function (actor, node, action)
	if action == "create" and jid.host(actor) == user_host then return "owner"; end
	return get_affiliation(actor, node, action);
end

-- stock: the creator becomes owner but is not subscribed
module:hook_object_event(service.events, "node-created", function (event)
	if event.actor ~= true then event.service:add_subscription(event.node, true, jid.bare(event.actor)); end
end);

-- stock: a deleted node stays in its subscribers' lists, and their subscriptions query then fails on it
module:hook_object_event(service.events, "node-deleted", function (event)
	for _, jids in pairs(event.service.subscriptions) do
		for _, nodes in pairs(jids) do nodes[event.node] = nil; end
	end
end);

module:hook("iq/host/"..xmlns_pubsub..":pubsub", function (event)
	local origin, stanza = event.origin, event.stanza;
	if stanza.attr.type ~= "get" then return; end
	local from, query = jid.bare(stanza.attr.from), stanza.tags[1].tags[1];
	if not query then return; end
	local node = query.attr.node;
	if query.name == "subscriptions" and node then
		-- stock: <subscriptions node='N'/> lists only the requester's own subscription; here all subscribers,
		-- for the node's subscribers and owners (others get the stock answer)
		local node_obj = service.nodes[node];
		if not node_obj or not (node_obj.subscribers[from] or node_obj.subscribers[stanza.attr.from]
			or service:may(node, stanza.attr.from, "get_subscriptions_other")) then return; end
		local reply = st.reply(stanza):tag("pubsub", { xmlns = xmlns_pubsub }):tag("subscriptions", { node = node });
		for sub in pairs(node_obj.subscribers) do
			reply:tag("subscription", { node = node, jid = sub, subscription = "subscribed" }):up();
		end
		origin.send(reply);
		return true;
	elseif query.name == "affiliations" then
		-- stock: no handler, the basic <affiliations/> query (PubSubManager.getAffiliations()) is an error
		local reply = st.reply(stanza):tag("pubsub", { xmlns = xmlns_pubsub }):tag("affiliations");
		for name, node_obj in pairs(service.nodes) do
			local aff = node_obj.affiliations[from];
			if aff and (node == nil or node == name) then
				reply:tag("affiliation", { node = name, affiliation = aff }):up();
			end
		end
		origin.send(reply);
		return true;
	end
end, 10);

-- stock: a config change notifies nobody; here subscribers get
-- <event><configuration node='N'><x type='result'> FORM_TYPE, pubsub#title </x></configuration></event>
local form = dataforms.new {
	{ name = "FORM_TYPE", type = "hidden", value = "http://jabber.org/protocol/pubsub#node_config" };
	{ name = "pubsub#title", type = "text-single" };
};
local set_node_config = service.set_node_config;
function service:set_node_config(node, actor, new_config) -- shadows the method on this service only
	local ok, err = set_node_config(self, node, actor, new_config);
	local node_obj = self.nodes[node];
	if ok and node_obj then
		local msg = st.message({ from = module.host, type = "headline" })
			:tag("event", { xmlns = xmlns_pubsub.."#event" }):tag("configuration", { node = node })
				:add_child(form:form({ ["pubsub#title"] = node_obj.config.title }, "result"));
		for sub in pairs(node_obj.subscribers) do
			local m = st.clone(msg); m.attr.to = sub; module:send(m);
		end
	end
	return ok, err;
end

-- stock: a retract or a purge removes items for every subscriber. The app's members each retract the
-- group messages they have stored live, and purge a node after fetching its items at login, while other
-- members may still be offline: here both only mark the items read by that member, and the items query
-- leaves out what the asker has read; the node keeps them for the others (up to its max_items).
local read = {}; -- read[node][item id][bare JID] = true
function service:retract(node, actor, id) -- shadows the methods on this service only, as above
	if not (self.data[node] and self.data[node]:get(id)) then return false, "item-not-found"; end
	read[node] = read[node] or {};
	read[node][id] = read[node][id] or {};
	read[node][id][jid.bare(actor)] = true;
	return true;
end
local get_items = service.get_items;
function service:purge(node, actor)
	local ok, items = get_items(self, node, true);
	if not ok then return ok, items; end
	for _, id in ipairs(items) do self:retract(node, actor, id); end
	return true;
end
function service:get_items(node, actor, ids, resultspec)
	local ok, items = get_items(self, node, actor, ids, resultspec);
	if not ok or actor == true or not read[node] then return ok, items; end
	local unread = {};
	for _, id in ipairs(items) do
		if not (read[node][id] and read[node][id][jid.bare(actor)]) then
			unread[#unread + 1] = id; unread[id] = items[id];
		end
	end
	return true, unread;
end
