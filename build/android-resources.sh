#!/usr/bin/env bash
# Puts the classes of the AAR dependencies on the class paths and makes R and the resource APK
# with Debian's aapt. Runs in Maven's generate-sources phase: android-resources.sh <basedir> <target>
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/tmp"

res_dirs=()
packages=()
unpack() { # unpack <aar folder> <class folder>: test AARs that main has too are left out
    local aar out
    for aar in $(find "$1" -name '*.aar' 2>/dev/null | sort); do
        [ -f "$target/aar/main/${aar#$1/}" ] && [ "$1" != "$target/aar/main" ] && continue
        out="$target/aar-unpacked/${aar#$target/aar/}"
        out="${out%.aar}"
        if [ ! -d "$out" ]; then
            mkdir -p "$out"
            (cd "$out" && jar xf "$aar")
        fi
        for jar in "$out/classes.jar" "$out"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$2" && jar xf "$jar")
        done
        rm -rf "$2/META-INF"
        if [ -d "$out/res" ]; then
            res_dirs+=(-S "$out/res")
        fi
        if [ -s "$out/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_dirs[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    ${extra:+--extra-packages "$extra"} \
    -F "$target/resources.ap_"
