#!/usr/bin/env bash
# Build step run by the pom: unpacks the AARs and gathers their classes, makes R for the app and each
# library package with Debian's aapt and BuildConfig for the one build this project makes (release),
# and points Robolectric at the resource package it writes.
set -euo pipefail
target=$1 gen=$2
base=$(cd "$(dirname "$0")/.." && pwd)

mkdir -p "$target/aar-classes" "$gen" "$target/test-classes/com/android/tools"
res=(-S "$base/src/main/res")
packages=()
for file in "$target"/aars/*.aar; do
    aar=${file%.aar}/
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/aar-classes"
    done
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done

# Kotlin 1.7 cannot read the module files of newer Kotlin (androidx.test:monitor's).
rm -f "$target"/aar-classes/META-INF/*.kotlin_module

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    --extra-packages "$extra" -F "$target/res.ap_"

mkdir -p "$gen/com/britelix/directmessage/statussaver"
cat > "$gen/com/britelix/directmessage/statussaver/BuildConfig.java" <<JAVA
package com.britelix.directmessage.statussaver;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
JAVA

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/res.ap_
android_custom_package=com.britelix.directmessage.statussaver
PROPS
