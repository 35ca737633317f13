-- Offers in the room configuration form the fields that the app answers (MessageService.createRoom)
-- and that prosody's own form lacks, of the types Smack's setAnswer overloads need, and keeps their values.
local fields = {
    { name = "muc#roomconfig_roomowners", type = "jid-multi", label = "Room owners" };
    { name = "muc#roomconfig_allowinvites", type = "boolean", label = "Allow invites" };
    { name = "muc#roomconfig_passwordprotectedroom", type = "boolean", label = "Password protected" };
    { name = "muc#roomconfig_enablelogging", type = "boolean", label = "Enable logging" };
    { name = "x-muc#roomconfig_reservednick", type = "boolean", label = "Reserved nick" };
    { name = "x-muc#roomconfig_canchangenick", type = "boolean", label = "Can change nick" };
    { name = "x-muc#roomconfig_registration", type = "boolean", label = "Registration" };
}

local function extra(room)
    room._data.extra_config = room._data.extra_config or {};
    return room._data.extra_config;
end

module:hook("muc-config-form", function(event)
    local values = extra(event.room);
    for _, field in ipairs(fields) do
        table.insert(event.form, { name = field.name, type = field.type, label = field.label, value = values[field.name] });
    end
end);

for _, field in ipairs(fields) do
    module:hook("muc-config-submitted/" .. field.name, function(event)
        extra(event.room)[field.name] = event.value;
    end);
end

-- Invitees of a room that allows invites become its members (as prosody does in members-only rooms),
-- so that the room's member list names them. The invitation goes without prosody's plain-text body,
-- which the app's one-to-one chat listener would take for a chat message.
module:hook("muc-invite", function(event)
    local room, invitee = event.room, event.stanza.attr.to;
    if extra(room)["muc#roomconfig_allowinvites"] and not room:get_affiliation(invitee) then
        room:set_affiliation(true, invitee, "member", "Invited");
        room:save();
    end
    event.stanza:remove_children("body");
end, -10);
