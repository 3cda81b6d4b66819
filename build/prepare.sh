#!/usr/bin/env bash
# Fetches the androidx aars (Maven cannot put an aar on a classpath), merges their classes into
# target/aars/androidx.jar and unpacks their resources for build/aapt.sh. Skips when done.
set -euo pipefail
cd "$(dirname "$0")/.."
A=target/aars
[ -f $A/androidx.jar ] && exit 0
rm -rf $A && mkdir -p $A/aar $A/classes $A/res
mvn -q -B dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=$A/aar
for f in $A/aar/*.aar; do
  n=$(basename "$f" .aar); d=$A/res/$n
  mkdir -p "$d"
  unzip -qqo "$f" classes.jar AndroidManifest.xml 'res/*' -d "$d" || true
  if [ -f "$d/classes.jar" ]; then unzip -qqo "$d/classes.jar" -d $A/classes -x 'META-INF/*'; fi
  # aapt 1 does not take <id name="x"/> in library values.
  [ -d "$d/res" ] && grep -rl '<id name=' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' || true
  rm -f "$d/classes.jar"
done
jar cf $A/androidx.jar -C $A/classes .
rm -rf $A/classes
