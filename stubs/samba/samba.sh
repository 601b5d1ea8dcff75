#!/bin/sh
# Stand-in for the remote SMB file server: starts/stops Debian's smbd on 127.0.0.1:445 with smb.conf beside
# this script (share //127.0.0.1/logshare, guest). Idempotent; prints where the share's files are.
# Usage: stubs/samba/samba.sh start|stop
CONF="$(cd "$(dirname "$0")" && pwd)/smb.conf"
DIR=/tmp/smartlogger-samba
PID="$DIR/smbd.pid"
running() { [ -f "$PID" ] && kill -0 "$(cat "$PID")" 2>/dev/null; }
case "$1" in
start)
	if ! running; then
		mkdir -p "$DIR/state" "$DIR/lock" "$DIR/cache" "$DIR/pid" "$DIR/private" "$DIR/ncalrpc" "$DIR/share"
		nohup smbd --foreground --no-process-group --debug-stdout --configfile="$CONF" >"$DIR/smbd.out" 2>&1 &
		echo $! >"$PID"
		i=0
		until smbclient -L //127.0.0.1 -N -g --configfile="$CONF" >/dev/null 2>&1; do
			i=$((i + 1))
			if [ $i -ge 50 ] || ! running; then echo "smbd did not start, see $DIR/smbd.out" >&2; exit 1; fi
			sleep 0.2
		done
	fi
	echo "samba running (pid $(cat "$PID")): share //127.0.0.1/logshare, any user name that is not a Unix user, any password"
	echo "share files: $DIR/share"
	;;
stop)
	if running; then kill "$(cat "$PID")"; fi
	rm -f "$PID"
	echo "samba stopped"
	;;
*)
	echo "usage: $0 start|stop" >&2; exit 2
	;;
esac
