#!/usr/bin/env bash
# Unpacks the aar dependencies (classes on the class path, res/ to aapt) and has aapt write the R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target root=$(pwd)
mkdir -p $T/classes $T/test-aars $T/generated-sources/r
res=() pkgs=(us.renbenix.april.module us.renbenix.april.bappbase us.renbenix.pgshare.commons us.renbenix.messer)
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar) dir=$T/aars/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "../$name.aar")
    case $name in monitor|espresso-idling-resource) out=$T/test-aars ;; *) out=$T/classes ;; esac
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then (cd $out && jar xf "$root/$j"); fi
    done
    rm -rf $out/META-INF
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
