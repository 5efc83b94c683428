#!/usr/bin/env bash
# Prints the class path the app runs with under Robolectric (its test class path: the app, the
# stand-ins, Robolectric and the resource package's settings), building first where the sources
# changed since the last build (the backend stand-in, outside the build, aside). BUILD_DIR picks the build folder (default target/).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=${BUILD_DIR:-$base/target}
mkdir -p "$out"; exec 9>>"$out/build.lock"; flock 9  # a second start waits here for the first one's build
if [ ! -f "$out/classpath.txt" ] || [ -n "$(find "$base/src" "$base/stubs" "$base/pom.xml" -path "$base/stubs/backend" -prune -o -newer "$out/classpath.txt" -print -quit)" ]; then
    (cd "$base" && mvn -B -q initialize -Dbuild.dir="$out" \
        && mvn -B -q test-compile dependency:build-classpath -Dbuild.dir="$out" \
            -Dmdep.outputFile="$out/classpath.txt" -Dmdep.includeScope=test) >&2
    touch "$out/classpath.txt"  # the plugin leaves an unchanged file as it was
fi
echo "$out/test-classes:$out/classes:$(cat "$out/classpath.txt")"
