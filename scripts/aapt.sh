#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt: R.java for live.hatch, each AAR's package and the
# other R packages the code imports, and the resource package that Robolectric reads, with the
# app's assets and the AARs' (their data files: time zones, phone metadata).
# Run by Maven in generate-sources: scripts/aapt.sh <project dir> <build dir>
set -euo pipefail
base=$1; out=$2
aars=$out/aar; gen=$out/generated-sources/r; cfg=$out/aapt-config; assets=$out/assets
rm -rf "$assets"; mkdir -p "$gen" "$cfg/com/android/tools" "$assets"
res=(-S "$base/src/main/res"); pkgs=(app.core.base app.sdk app.config2 link.fls)
for d in "$aars"/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$assets/"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
done
cp -r "$base/src/main/assets/." "$assets/"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" -A "$assets" -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$cfg/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=live.hatch
PROPS
