#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that the dependency plugin
# copied, puts their classes on the class path and links all resources with aapt into R sources
# and target/resources.ap_ (read by Robolectric through test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar"
mkdir -p "$out/aar" "$out/classes" "$out/test-aar-classes" "$out/generated-sources/r"

unpack() { # unpack AAR CLASSES_DIR
    local dir="$out/aar/$(basename "$1" .aar)"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
}

res=(-S src/main/res -S stubs/res)
packages=()
for aar in "$out"/aars/*.aar; do unpack "$aar" "$out/classes"; done
for aar in "$out"/test-aars/*.aar; do unpack "$aar" "$out/test-aar-classes"; done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    --custom-package com.braririo.framework \
    -F "$out/resources.ap_"
