#!/usr/bin/env bash
# Compiles the app's and the aars' resources with Debian's aapt into R classes (one table, for the
# app's package and each package whose R the code imports) and the resource apk, and writes the
# test_config.properties through which Robolectric finds them. Argument: the build directory.
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=$(realpath -m "$1")
A=target/aars/res
FW=/usr/share/android-framework-res/framework-res.apk
pkgs=app.remote.core:app.remote:app.remote.control:com.quavorio.marklevinson
dirs=(-S src/main/res)
for d in $A/*; do
  [ -d "$d/res" ] || continue
  dirs+=(-S "$d/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$OUT/generated-sources/r" "$OUT/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FW \
  "${dirs[@]}" "${assets[@]}" --extra-packages "$pkgs" \
  -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_resource_apk=$OUT/resources.ap_
android_custom_package=com.example.remotecontrol
P
