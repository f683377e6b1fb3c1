#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes R and the resources apk with one aapt run.
# Usage: aar-resources.sh TARGET_DIR  (Maven copies the AARs into TARGET/aar and TARGET/aar-test first)
set -e
t=$1; x=$t/aar-x; r=$t/generated-sources/r
rm -rf "$x" "$r"; mkdir -p "$x" "$t/classes" "$t/test-classes" "$r"
unpack() {
  local d=$x/$(basename "$1" .aar); mkdir -p "$d"; unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'
  done; true
}
res=(-S src/main/res)
for a in "$t"/aar/*.aar; do
  unpack "$a" "$t/classes"
  d=$x/$(basename "$a" .aar); [ -d "$d/res" ] && res+=(-S "$d/res")
done
for a in "$t"/aar-test/*.aar; do
  [ -f "$t/aar/$(basename "$a")" ] || unpack "$a" "$t/test-classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$r" -F "$t/resources.ap_" \
  --extra-packages android.support.v7.appcompat:android.support.v7.cardview:android.support.coordinatorlayout:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.transition:fm.jiecao.jcvideoplayer_lib:com.eldero.android.platform
