#!/usr/bin/env bash
# Runs the backend stand-in (stubs/backend/) in the foreground on 127.0.0.1:
#   scripts/backend.sh --data stubs/backend/sample.json --port 8080
# It compiles stubs/backend/*.java into $BUILD_DIR/backend-classes (default target/) against the
# run class path of scripts/classpath.sh (OkHttp's MockWebServer, Gson), which builds if needed.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=${BUILD_DIR:-$base/target}
cp=$("$base/scripts/classpath.sh")
classes="$out/backend-classes"
exec 9>>"$out/build.lock"; flock 9  # one run at a time compiles the stand-in (see classpath.sh)
if [ ! -d "$classes" ] || [ -n "$(find "$base/stubs/backend" -name '*.java' -newer "$classes" -print -quit)" ]; then
    rm -rf "$classes" && mkdir -p "$classes"
    javac -nowarn -encoding UTF-8 -d "$classes" -cp "$cp" "$base"/stubs/backend/*.java
    touch "$classes"
fi
exec 9>&-
exec java -cp "$classes:$cp" backend.Backend "$@"
