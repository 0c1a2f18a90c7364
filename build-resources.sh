#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path, makes R and the resource apk with Debian's aapt, and
# tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
out=target
mkdir -p $out/classes $out/generated-sources/r $out/test-classes/com/android/tools
res=(-S src/main/res)
for aar in $out/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $out/classes; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout \
    -J $out/generated-sources/r -F $out/resources.ap_
cat > $out/test-classes/com/android/tools/test_config.properties <<CONFIG
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.midetec.dragon.wallpaper
CONFIG
