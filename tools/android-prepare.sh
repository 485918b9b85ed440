#!/usr/bin/env bash
# Runs from Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin has copied all AARs into target/aar/{main,test}.
#
#  1. unzips them and puts the AARs' classes on the class path by extracting classes.jar (and libs/*.jar)
#     into target/classes (main AARs) and target/test-classes (test-only AARs);
#  2. runs Debian's aapt over the app's res/ plus every AAR's res/, producing
#       - target/generated-sources/aapt/**/R.java for the app package and, through
#         --extra-packages, for every library package that has an R.txt with symbols
#         (android.support.compat.R, android.support.v7.recyclerview.R, ...);
#       - target/resources.ap_ (resources.arsc + compiled XML + binary manifest),
#         which Robolectric reads in binary resources mode (test_config.properties).
#
# usage: android-prepare.sh TARGET_DIR MANIFEST RES_DIR FRAMEWORK_RES_APK OUT_APK
set -euo pipefail

target=$1
manifest=$2
res=$3
framework=$4
out_apk=$5

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

# unpack every copied AAR next to itself: foo-1.0.aar -> foo-1.0/{classes.jar,libs/,res/,AndroidManifest.xml,R.txt,...}
while IFS= read -r -d '' aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
done < <(find "$target/aar" -name '*.aar' -print0)

extract() { # extract every classes.jar / libs/*.jar under $1 into class directory $2
  local from=$1 to=$2 jar
  [ -d "$from" ] || return 0
  mkdir -p "$to"
  while IFS= read -r -d '' jar; do
    unzip -q -o "$jar" -d "$to"
  done < <(find "$from" \( -name classes.jar -o -path '*/libs/*.jar' \) -print0 | sort -z)
  rm -f "$to/META-INF/MANIFEST.MF"
}
extract "$target/aar/main" "$target/classes"
extract "$target/aar/test" "$target/test-classes"

# resource dirs and package names of the main AARs
lib_res=()
extra_pkgs=()
while IFS= read -r -d '' aar_manifest; do
  dir=$(dirname "$aar_manifest")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    lib_res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar_manifest" | head -n1)
    [ -n "$pkg" ] && extra_pkgs+=("$pkg")
  fi
done < <(find "$target/aar/main" -name AndroidManifest.xml -print0 | sort -z)

gen="$target/generated-sources/aapt"
rm -rf "$gen"
mkdir -p "$gen" "$(dirname "$out_apk")"

args=(package -f -m --auto-add-overlay
      -M "$manifest" -S "$res" "${lib_res[@]}"
      -I "$framework"
      -J "$gen" -F "$out_apk")
if [ ${#extra_pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(IFS=:; echo "${extra_pkgs[*]}")")
fi
echo "aapt ${args[*]}"
aapt "${args[@]}"
echo "aapt: $(find "$gen" -name R.java | wc -l) R.java files, $(stat -c %s "$out_apk") bytes in $out_apk"
