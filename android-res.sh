#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) in the project folder, after
# dependency:copy-dependencies has put every AAR (transitively) into the build folder's aar/
# (the build folder is $1, target by default).
# 1. each AAR's classes.jar -> target/classes (so it is on the compile and test class path)
# 2. aapt: src/main/res + every AAR's res -> R.java (app, com.mirenor.mclibrary, each AAR package) + resources.ap_
# 3. Robolectric's com/android/tools/test_config.properties on the test class path
set -eu
T=${1:-target}; X=$T/aar-x FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $X $T/generated-sources/r
mkdir -p $X $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S="-S src/main/res" P=com.mirenor.mclibrary
for a in $T/aar/*.aar; do
  d=$X/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d $T/classes
  if [ -d "$d/res" ]; then
    # aapt 1 does not know aapt2's short form <id name="x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
    S="$S -S $d/res"
  fi
  [ ! -s "$d/R.txt" ] || P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
A=; [ ! -d src/main/assets ] || A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $S $A -I $FW \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$P"
rm -rf $T/aar
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" \
  > $T/test-classes/com/android/tools/test_config.properties
