#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar and
# target/aar-test, puts their classes beside the app's (main and test), makes R.java for the app and
# every library package and the resource apk with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-unpacked"
mkdir -p "$t/aar-unpacked" "$t/generated-sources/kapt/compile" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
# Dagger generates no injector or factory that it finds compiled already: drop the classes made from kapt's last output
find "$t/generated-sources/kapt/compile" -name '*.java' | while read -r f; do
  c="$t/classes/${f#"$t/generated-sources/kapt/compile/"}"; rm -f "${c%.java}.class" "${c%.java}"\$*.class
done
res=() pkgs=()
unpack() { # $1 aar, $2 where its classes go
  local d="$t/aar-unpacked/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
}
for aar in "$t"/aar/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/aar-test/*.aar; do unpack "$aar" "$t/test-classes"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.NorneNo.BratskDonYapon
PROPS
