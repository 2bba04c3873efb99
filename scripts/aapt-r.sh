#!/usr/bin/env bash
# Build step (called by the pom in generate-sources): unpacks the AARs that Maven copied to
# <build>/aar, puts their classes on the class path, makes the R classes with Debian's aapt
# and writes the config that tells Robolectric where the manifest and binary resources are.
set -euo pipefail
base=$1
out=$2
aar=$out/aar
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
packages=com.solvitro.android.lib
resdirs=(-S "$base/src/main/res")
for f in "$aar"/*.aar; do
  n=${f%.aar}
  if [ ! -f "$n/.unpacked" ] || [ "$f" -nt "$n/.unpacked" ]; then
    rm -rf "$n" && mkdir -p "$n" && unzip -qo "$f" -d "$n"
    case $(basename "$n") in androidx.test*) dest=$out/test-classes ;; *) dest=$out/classes ;; esac
    if [ -f "$n/classes.jar" ]; then unzip -qo "$n/classes.jar" -d "$dest"; fi
    touch "$n/.unpacked"
  fi
  if [ -s "$n/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml" | head -n 1)"
    if [ -d "$n/res" ]; then resdirs+=(-S "$n/res"); fi
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${resdirs[@]}" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$packages"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.solvitro.grid.pub.ywtng
PROPS
