-- The app's XMPP server here: Debian's prosody serving the app's service name 203.0.113.10
-- (a name here, not an address) on 127.0.0.1:5222. stubs/servers.sh writes @RUN@ and starts it.
run_as_root = true
pidfile = "@RUN@/prosody.pid"
data_path = "@RUN@/data"
plugin_paths = { "@STUBS@/prosody/plugins" }
log = { info = "@RUN@/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
authentication = "internal_hashed"
-- clients must start TLS before they log in; the certificate is made by stubs/servers.sh
c2s_require_encryption = true
ssl = { key = "@RUN@/certs/server.key"; certificate = "@RUN@/certs/server.crt" }
allow_registration = false
-- a vCard with an avatar photo is larger than the default stanza limit
c2s_stanza_size_limit = 8 * 1024 * 1024
modules_enabled = { "roster"; "saslauth"; "tls"; "disco"; "vcard"; "vcard_empty"; "offline"; "ping"; "posix"; "presence"; "message"; "iq" }
modules_disabled = { "s2s" }

VirtualHost "203.0.113.10"

Component "conference.203.0.113.10" "muc"
    restrict_room_creation = false
    modules_enabled = { "muc_extra_config" }
