#!/usr/bin/env bash
# Developer aid: compiles everything into /tmp/chk-NAME (aapt, Kotlin, javac) and prints the errors.
cd "$(dirname "$0")/.."
bash build/prepare.sh
out=/tmp/chk-${1:-dev}
log=$out.log
mkdir -p "$out"
mvn -o -B -q compile -Dbuild.dir="$out" ${NOKOTLIN:+-DnoKotlin} > "$log" 2>&1
if grep -q 'kotlin-maven-plugin' "$log" && [ -z "${NOKOTLIN:-}" ]; then
  echo "== Kotlin errors (the Java step follows without Kotlin)"; grep -E '\.kt: \(' "$log" | sed "s#$PWD/##" | head -60
  mvn -o -B -q compile -Dbuild.dir="$out" -DnoKotlin > "$log" 2>&1
fi
grep -E '^\[ERROR\] /|^\[ERROR\] .*(aapt|error:)|ERROR:|error:' "$log" | sed "s#$PWD/##" | sort -u
echo "== $(grep -c '^\[ERROR\] /' "$log") javac error lines; full log: $log"
