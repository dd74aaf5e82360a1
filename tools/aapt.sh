#!/usr/bin/env bash
# Android resource/AAR step for the plain-Maven build (runs in generate-sources):
#  - unzips every AAR copied by maven-dependency-plugin (target/aar-files/{main,test}/*.aar) and puts
#    its classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test-only);
#  - runs Debian's aapt over src/main/res + every main AAR's res/, writing R.java for the app package
#    and every AAR package into target/generated-sources/r, and target/app.ap_ for Robolectric.
# Usage: tools/aapt.sh <basedir> <build-dir> <framework-res.apk>
set -euo pipefail
base=$1; target=$2; framework=$3
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

gen=$target/generated-sources/r
rm -rf "$target/aar" "$gen"
mkdir -p "$target/aar" "$gen" "$target/classes" "$target/test-classes"

res_args=(-S "$base/src/main/res")
pkgs=()
for scope in main test; do
  out=$target/classes; [ $scope = test ] && out=$target/test-classes
  for aar in "$target"/aar-files/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$target/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    rm -f "$out/META-INF/MANIFEST.MF"
    [ $scope = test ] && continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
    fi
    # an R class for every AAR whose code may use one: skip only those with an empty R.txt
    if [ ! -f "$d/R.txt" ] || [ -s "$d/R.txt" ]; then
      p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n1 | cut -d'"' -f2 || true)
      [ -n "$p" ] && pkgs+=("$p")
    fi
  done
done
extra_args=()
[ ${#pkgs[@]} -gt 0 ] && extra_args=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" \
  "${extra_args[@]}" \
  -J "$gen" \
  -F "$target/app.ap_"
# copy-dependencies never deletes AARs of a previous dependency set: start from scratch next build
rm -rf "$target/aar-files"
