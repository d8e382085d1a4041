#!/usr/bin/env bash
# Starts the backend replacement (backend.py) on 127.0.0.1 ports 80 and 443, runs the command
# given, then stops it. At first start it makes a self-signed certificate for the hosts in
# stubs/hosts and a Java trust store holding it (in stubs/run/, kept out of git).
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
run="$here/run"
mkdir -p "$run"
if [ ! -f "$run/trust.p12" ]; then
    san=$(awk '{for (i = 2; i <= NF; i++) printf "%sDNS:%s", (n++ ? "," : ""), $i}' "$here/hosts")
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=api.directory.example" \
        -addext "subjectAltName=$san" -keyout "$run/key.pem" -out "$run/cert.pem" 2>/dev/null
    keytool -importcert -noprompt -alias backend -file "$run/cert.pem" -keystore "$run/trust.p12" \
        -storetype PKCS12 -storepass changeit >/dev/null
fi
python3 "$here/backend.py" "$run/cert.pem" "$run/key.pem" 2>"$run/backend.log" &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 50); do
    if (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; then break; fi
    kill -0 $server 2>/dev/null || { cat "$run/backend.log"; exit 1; }
    sleep 0.1
done
"$@"
