#!/usr/bin/env bash
# Starts (or with "stop", stops) the app's servers on this machine: prosody as the XMPP server
# (stubs/prosody) and the replacement of the app's HTTP server (stubs/server/QxServer.java), both
# over TLS with a certificate made here for this machine (target/run/certs; the tests trust it
# through truststore.p12). State lives in target/run. Prints nothing but errors; waits until both answer.
set -eu
cd "$(dirname "$0")/.."
root=$(pwd)
run="$root/target/run"
cfg="$run/prosody.cfg.lua"

stop() {
    [ -f "$run/prosody.pid" ] && kill "$(cat "$run/prosody.pid")" 2>/dev/null || true
    [ -f "$run/http.pid" ] && kill "$(cat "$run/http.pid")" 2>/dev/null || true
    rm -f "$run/prosody.pid" "$run/http.pid"
}

wait_port() {
    for _ in $(seq 1 150); do
        (echo > "/dev/tcp/127.0.0.1/$1") 2>/dev/null && return 0
        sleep 0.2
    done
    echo "nothing answers on port $1" >&2
    return 1
}

if [ "${1:-start}" = stop ]; then stop; exit 0; fi

mkdir -p "$run/data" "$run/certs" "$run/http"
certs="$run/certs"
if [ ! -f "$certs/truststore.p12" ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=203.0.113.10" \
        -addext "subjectAltName=IP:127.0.0.1,IP:203.0.113.10,DNS:localhost" \
        -keyout "$certs/server.key" -out "$certs/server.crt" 2>/dev/null
    openssl pkcs12 -export -in "$certs/server.crt" -inkey "$certs/server.key" -name qx \
        -out "$certs/server.p12" -passout pass:qianxun
    keytool -importcert -noprompt -alias qx -file "$certs/server.crt" -keystore "$certs/truststore.p12" \
        -storetype PKCS12 -storepass qianxun >/dev/null 2>&1
fi
sed -e "s|@RUN@|$run|g" -e "s|@STUBS@|$root/stubs|g" stubs/prosody/prosody.cfg.lua > "$cfg"
if ! (echo > /dev/tcp/127.0.0.1/5222) 2>/dev/null; then
    prosodyctl --config "$cfg" start >/dev/null
fi
if ! (echo > /dev/tcp/127.0.0.1/9595) 2>/dev/null; then
    nohup java -Dqx.prosody.config="$cfg" -Dqx.data="$run/http" -Dqx.keystore="$certs/server.p12" \
        -Dqx.keystore.password=qianxun stubs/server/QxServer.java \
        > "$run/http.log" 2>&1 &
    echo $! > "$run/http.pid"
fi
wait_port 5222
wait_port 9595
