#!/usr/bin/env bash
# Runs a command while the back-end server's stand-in (stubs/server.py) listens, then stops it.
# A stand-in that already listens is used as it is; SERVER_ARGS are handed to a new one.
cd "$(dirname "$0")/.." || exit 1
python3 stubs/server.py $SERVER_ARGS & pid=$!
for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/8918) 2>/dev/null && break; sleep 0.2; done
"$@"; rc=$?
kill $pid 2>/dev/null
exit $rc
