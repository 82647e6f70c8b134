#!/usr/bin/env bash
# Build step run by Maven (generate-sources): turns the AARs that Maven copied into target/aar into what
# javac, aapt and Robolectric need.
#  1. jetifies the AARs that still use the old support library;
#  2. unpacks each AAR's classes into target/classes and its res/ for aapt (aapt 10 wants <item type="id">);
#  3. one aapt call writes R (the app's and each library package's, ids final) and the compiled resources;
#  4. tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
A=$T/aar
mkdir -p $A/jetified $A/unpacked $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

uses_support() {
  unzip -p "$1" classes.jar > $A/probe.jar 2>/dev/null || return 1
  [ "$(unzip -p $A/probe.jar 2>/dev/null | grep -ac 'android/support/')" -gt 0 ]
}

pairs=()
for aar in $A/*.aar; do
  name=$(basename "$aar")
  if [ ! -e "$A/jetified/$name" ] && uses_support "$aar"; then pairs+=("$aar" "$A/jetified/$name"); fi
done
if [ ${#pairs[@]} -gt 0 ]; then
  echo "jetifying: ${pairs[*]}"
  java -cp "$JETIFIER_CP" build/Jetify.java "${pairs[@]}"
fi

res=(-S src/main/res)
packages=()
for aar in $A/*.aar; do
  name=$(basename "$aar" .aar)
  [ -e "$A/jetified/$name.aar" ] && aar="$A/jetified/$name.aar"
  dir=$A/unpacked/$name
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unzip -q -o "$lib" -d $T/classes -x 'META-INF/*'; done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$FRAMEWORK_RES" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=pe.jalvezo.poderosa
PROPS
