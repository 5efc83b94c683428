#!/usr/bin/env bash
# Runs the backend stand-in (stubs/backend) in the foreground:
#   scripts/backend.sh --data stubs/backend/sample.json --port 8080
# It compiles stubs/backend/*.java into $BUILD_DIR/backend-classes against the run class path.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=${BUILD_DIR:-$base/target}
cp=$("$base/scripts/classpath.sh")
classes=$out/backend-classes
if [ ! -d "$classes" ] || [ -n "$(find "$base/stubs/backend" -newer "$classes" -print -quit)" ]; then
    rm -rf "$classes"
    javac -nowarn -d "$classes" -cp "$cp" "$base"/stubs/backend/*.java 2>"$out/backend-javac.log" \
        || { cat "$out/backend-javac.log" >&2; rm -rf "$classes"; exit 1; }
fi
exec java -cp "$classes:$cp" backend.Backend "$@"
