#!/bin/bash
# Stand-in for the IoT hub: starts/stops Debian's mosquitto with a TLS listener on 127.0.0.1:8883.
# `start` makes (once) a test CA and a server certificate (SAN DNS:localhost, DNS:iot-hub.example) with openssl,
# a PKCS12 trust store of that CA for the JVM and a hosts file mapping iot-hub.example to 127.0.0.1 (for
# -Djdk.net.hosts.file), all in the work folder $MOSQUITTO_STANDIN_DIR (default /tmp/mosquitto-standin), then starts
# mosquitto with mosquitto.conf from this folder. Running `start` again while it runs only prints the settings.
# `stop` ends the broker started here (by its pid file) and removes the work folder.
# Usage: stubs/mosquitto/mosquitto.sh start|stop
set -e
HERE="$(cd "$(dirname "$0")" && pwd)"
WORK="${MOSQUITTO_STANDIN_DIR:-/tmp/mosquitto-standin}"
PASS=changeit
# one start/stop at a time (tests of several checkouts may call start together)
exec 9>"$WORK.lock"
flock 9

running() {
	# a broker that ended but was not reaped (zombie) does not count
	[ -f "$WORK/mosquitto.pid" ] && ps -o stat= -p "$(cat "$WORK/mosquitto.pid")" | grep -qv Z
}

listening() {
	(exec 3<>/dev/tcp/127.0.0.1/8883) 2>/dev/null
}

print_settings() {
	echo "MQTT_TRUSTSTORE=$WORK/truststore.p12"
	echo "MQTT_TRUSTSTORE_PASSWORD=$PASS"
	echo "MQTT_CAFILE=$WORK/ca.crt"
	echo "MQTT_HOSTS_FILE=$WORK/hosts"
}

make_certs() {
	mkdir -p "$WORK"
	cd "$WORK"
	openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=IoT hub stand-in CA" \
		-keyout ca.key -out ca.crt 2>/dev/null
	openssl req -newkey rsa:2048 -nodes -subj "/CN=localhost" -keyout server.key -out server.csr 2>/dev/null
	printf 'subjectAltName=DNS:localhost,DNS:iot-hub.example\n' > server.ext
	openssl x509 -req -in server.csr -CA ca.crt -CAkey ca.key -CAcreateserial -days 3650 \
		-extfile server.ext -out server.crt 2>/dev/null
	chmod 600 ca.key server.key
	rm -f truststore.p12
	keytool -importcert -noprompt -storetype PKCS12 -keystore truststore.p12 -storepass "$PASS" \
		-alias iot-hub-standin-ca -file ca.crt >/dev/null 2>&1
	printf '127.0.0.1 localhost iot-hub.example\n' > hosts
	cd - >/dev/null
}

case "$1" in
start)
	if running; then
		print_settings
		exit 0
	fi
	if listening; then
		echo "port 8883 is taken by another process" >&2
		exit 1
	fi
	[ -f "$WORK/truststore.p12" ] && [ -f "$WORK/server.crt" ] || make_certs
	sed "s|@WORK@|$WORK|g" "$HERE/mosquitto.conf" > "$WORK/mosquitto.conf"
	mosquitto -d -c "$WORK/mosquitto.conf" 2>"$WORK/mosquitto.err" 9>&-
	for _ in $(seq 50); do
		listening && break
		sleep 0.1
	done
	if ! listening; then
		echo "mosquitto did not start, see $WORK/mosquitto.err and $WORK/mosquitto.log" >&2
		exit 1
	fi
	print_settings
	;;
stop)
	if running; then
		kill "$(cat "$WORK/mosquitto.pid")"
		for _ in $(seq 50); do
			running || break
			sleep 0.1
		done
	fi
	rm -rf "$WORK"
	;;
*)
	echo "usage: $0 start|stop" >&2
	exit 2
	;;
esac
