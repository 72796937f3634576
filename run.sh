#!/usr/bin/env bash
# Builds the mod and the stand-ins, starts the build API stand-in on a loopback port and the stand-in host
# pointed at it. The host reads one action a line from standard input: ./run.sh < actions.txt
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B install -DskipTests >&2
mvn -q -B -pl buildpaste dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
cp="buildpaste/target/classes:$(cat buildpaste/target/classpath.txt)"
log=$(mktemp)
java -cp "$cp" buildapi.BuildApiServer 0 stubs/data >"$log" 2>&1 &
api=$!
trap 'kill $api 2>/dev/null; rm -f "$log"' EXIT
until port=$(grep -o 'listening on [0-9]*' "$log" | grep -o '[0-9]*$'); do
    kill -0 $api 2>/dev/null || { cat "$log" >&2; exit 1; }
    sleep 0.2
done
java --add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.util.concurrent=ALL-UNNAMED \
    "-Dbuildpaste.api=http://127.0.0.1:$port/" ${JAVA_OPTS:-} -cp "$cp" host.Main
echo "--- build API stand-in log:" >&2
cat "$log" >&2
