#!/usr/bin/env bash
# The start: runs the app (package live.hatch) under Robolectric from its launcher, against the
# backend stand-in, printing each screen and taking actions from standard input (see Start.java):
#   printf 'wait 5\nshot first.png\n' | scripts/start.sh --data stubs/backend/sample.json [--tv] [--variant NAME]
# --data FILE     the backend's data file (also handed to the app as system property backend.data)
# --tv            the device is a TV (UI mode television)
# --variant NAME  the build variant: kids, kiosk, competition, demo or samsung (system property build.variant)
# BUILD_DIR picks the build folder (default target/); START_OPTS adds JVM options (e.g.
# -Drobolectric.logging=stderr shows the app's log). The backend runs on 127.0.0.1:8080 unless
# something listens there already; it stops when the app ends.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=${BUILD_DIR:-$base/target}
data= props=()
while [ $# -gt 0 ]; do
    case $1 in
        --data) data=$(realpath "$2"); shift ;;
        --tv) props+=(-Dstart.tv=true) ;;
        --variant) props+=(-Dbuild.variant="$2"); shift ;;
        *) echo "usage: $0 --data FILE [--tv] [--variant kids|kiosk|competition|demo|samsung]" >&2; exit 2 ;;
    esac
    shift
done
cp=$("$base/scripts/classpath.sh" </dev/null)  # a build must not read the actions
classes=$out/start-classes
exec 9>>"$out/build.lock"; flock 9  # one start at a time compiles Start.java (see classpath.sh)
if [ ! -f "$classes/Start.class" ] || [ "$base/scripts/Start.java" -nt "$classes/Start.class" ] || [ "$out/classpath.txt" -nt "$classes/Start.class" ]; then
    mkdir -p "$classes"
    javac -nowarn -d "$classes" -cp "$cp" "$base/scripts/Start.java" 2>"$out/start-javac.log" \
        || { cat "$out/start-javac.log" >&2; exit 1; }
fi
exec 9>&-
listening() { (exec 3<>/dev/tcp/127.0.0.1/8080) 2>/dev/null; }
if ! listening; then
    BUILD_DIR=$out "$base/scripts/backend.sh" ${data:+--data "$data"} --port 8080 >"$out/backend.log" 2>&1 &
    backend=$!
    trap 'kill $backend 2>/dev/null' EXIT
    for _ in $(seq 100); do listening && break; kill -0 $backend 2>/dev/null || { cat "$out/backend.log" >&2; exit 1; }; sleep 0.2; done
fi
java -Drobolectric.usePreinstrumentedJars=false ${START_OPTS:-} ${data:+-Dbackend.data="$data"} "${props[@]}" -cp "$classes:$cp" Start
