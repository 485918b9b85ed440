#!/usr/bin/env bash
# Developer check: aapt + javac over src/main/java and stubs/ into a private directory,
# without Maven (run `mvn -B -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt` once first).
# usage: tools/check.sh [OUT_DIR]   -> errors in OUT_DIR/errors.txt, a summary on stdout
set -uo pipefail
cd "$(dirname "$0")/.."
out=${1:-/tmp/check-$USER-$$}
rm -rf "$out/gen" "$out/classes"; mkdir -p "$out/gen" "$out/classes"
lib_res=(); pkgs=()
for m in $(find target/aar/main -name AndroidManifest.xml | sort); do
  d=$(dirname "$m")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && lib_res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${lib_res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/gen" -F "$out/res.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" > "$out/aapt.txt" 2>&1 || { echo "aapt failed:"; cat "$out/aapt.txt"; exit 1; }
cp="$(cat target/cp.txt):$(find target/aar/main -name classes.jar -o -path '*/libs/*.jar' | tr '\n' ':')"
find src/main/java stubs "$out/gen" -name '*.java' > "$out/sources.txt"
javac --release 8 -nowarn -encoding UTF-8 -Xmaxerrs 100000 -cp "$cp" -d "$out/classes" @"$out/sources.txt" > "$out/errors.txt" 2>&1
rc=$?
echo "javac rc=$rc; $(grep -c ': error:' "$out/errors.txt") errors in $(grep ': error:' "$out/errors.txt" | cut -d: -f1 | sort -u | wc -l) files; see $out/errors.txt"
exit $rc
