#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the main and test class
# paths, and has Debian's aapt make R and the resource package from the app's res and theirs.
set -e
t=target
for scope in main test; do
  out=$t/classes
  [ "$scope" = test ] && out=$t/test-classes
  mkdir -p "$out"
  for aar in "$t/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$t/aar/$scope-x/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      # support-v4's classes.jar holds only META-INF: unzip then answers 11, nothing to extract.
      [ -e "$jar" ] && { unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
  done
done

res=() pkgs=()
for dir in "$t"/aar/main-x/*; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  # One manifest at a time: some have no final newline.
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
