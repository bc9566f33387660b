#!/bin/sh
# Unpacks the aar dependencies, compiles the app's resources with Debian's aapt into R.java and
# target/resources.ap_, and tells Robolectric where they are.
set -e
AAR=target/aar
mkdir -p target/generated-sources/r target/classes/com/android/tools
for a in "$AAR"/*.aar; do
  d="${a%.aar}"
  [ -d "$d" ] || { mkdir -p "$d" && unzip -q -o "$a" -d "$d"; }
  case "$d" in *monitor*) ;; *) unzip -q -o "$d/classes.jar" -d target/classes -x "META-INF/*" ;; esac
done
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -S "$AAR/library-1.1.3/res" -S "$AAR/pullzoomview-1.0.0/res" --auto-add-overlay \
  --extra-packages com.dd.circular.progress.button:com.ecloud.pulltozoomview \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
printf 'android_resource_apk=%s/target/resources.ap_\nandroid_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_custom_package=com.melvitia.iBeauty\n' \
  "$PWD" "$PWD" > target/classes/com/android/tools/test_config.properties
