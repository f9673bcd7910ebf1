#!/bin/bash
# Makes R (app and support packages, final ids) and the resource package Robolectric loads.
# Arguments: the unpacked AARs folder, the generated sources folder, the .ap_ to write.
set -e
cd "$(dirname "$0")/.."
aars=$1 gen=$2 apk=$3
res=() pkgs=()
mkdir -p "$aars"
for f in "$(dirname "$aars")"/aar-files/*.aar; do
  d="$aars/$(basename "$f" .aar)"
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
done
for d in "$aars"/*/; do
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue # no resources: no R to make
  res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
mkdir -p "$gen"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$apk" \
  --extra-packages "$extra"
