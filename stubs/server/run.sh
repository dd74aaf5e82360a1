#!/usr/bin/env bash
# Starts or stops the stand-in server of the app's backend (Server.java beside this script).
#   stubs/server/run.sh start <dir>   makes a key and a trust store (keytool), a hosts file that
#                                     points both backend names at 127.0.0.1, and starts the server
#                                     on 127.0.0.1:443; all of it in <dir>
#   stubs/server/run.sh stop <dir>
# The JVM that runs the app is pointed at it by -Djdk.net.hosts.file=<dir>/hosts and
# -Djavax.net.ssl.trustStore=<dir>/truststore.p12 (password changeit): see pom.xml.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
dir=$2
case $1 in
  start)
    mkdir -p "$dir"
    rm -f "$dir/server.p12" "$dir/truststore.p12" "$dir/server.pem"
    keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname CN=wallpapers.example \
      -ext SAN=dns:wallpaper-host.example,dns:wallpapers.example -keystore "$dir/server.p12" -storetype PKCS12 \
      -storepass changeit -keypass changeit >/dev/null 2>&1
    keytool -exportcert -rfc -alias stand-in -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.pem" >/dev/null 2>&1
    keytool -importcert -noprompt -alias stand-in -file "$dir/server.pem" -keystore "$dir/truststore.p12" \
      -storetype PKCS12 -storepass changeit >/dev/null 2>&1
    printf '127.0.0.1 localhost %s\n127.0.0.1 wallpaper-host.example wallpapers.example\n' "$(hostname)" > "$dir/hosts"
    java "$here/Server.java" "$here/data" 443 "$dir/server.p12" changeit > "$dir/server.log" 2>&1 &
    echo $! > "$dir/server.pid"
    for _ in $(seq 1 100); do
      grep -q "stand-in server on" "$dir/server.log" && exit 0
      kill -0 "$(cat "$dir/server.pid")" 2>/dev/null || break
      sleep 0.2
    done
    cat "$dir/server.log" >&2
    exit 1
    ;;
  stop)
    [ -f "$dir/server.pid" ] && kill "$(cat "$dir/server.pid")" 2>/dev/null || true
    rm -f "$dir/server.pid"
    ;;
esac
