#!/usr/bin/env bash
# Starts the server stand-in on a free port, runs the example game in Robolectric against it,
# prints the game's callbacks and the stand-in's console, then stops the stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
log=target/stand-in.log
java stubs/SdkServer.java 0 > "$log" 2>&1 &
server=$!
trap 'kill $server' EXIT
until grep -q "stand-in at" "$log"; do
  kill -0 $server 2>/dev/null || { cat "$log"; exit 1; }
  sleep 0.2
done
host=$(grep -o 'http://[^ ]*' "$log" | head -n 1)
echo "== the example game against $host"
mvn -q -B test -Dtest=ExamplePlayer -Dsurefire.failIfNoSpecifiedTests=false -DsdkHost="$host"
echo "== the stand-in's console"
cat "$log"
