-- Answers an empty vCard where none is stored yet, as the app expects of its server: a new member's
-- profile opens empty to be filled in, instead of failing with item-not-found.
local st = require "util.stanza";
local jid_split = require "util.jid".split;
local vcards = module:open_store("vcard");

local function empty_if_missing(event)
    local origin, stanza = event.origin, event.stanza;
    if stanza.attr.type ~= "get" then return; end
    local user = stanza.attr.to and jid_split(stanza.attr.to) or origin.username;
    if not vcards:get(user) then
        origin.send(st.reply(stanza):tag("vCard", { xmlns = "vcard-temp" }));
        return true;
    end
end

module:hook("iq/bare/vcard-temp:vCard", empty_if_missing, 1);
module:hook("iq/host/vcard-temp:vCard", empty_if_missing, 1);
