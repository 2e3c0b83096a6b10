#!/usr/bin/env bash
# Prepares the Android parts Maven can't: the compiled source set (build-support/sources.txt),
# the classes and resources of AAR libraries, R.java from Debian's aapt, and Robolectric's
# test_config.properties.
set -euo pipefail
shopt -s globstar nullglob
cd "$(dirname "$0")/.."
base=$PWD; T=${1:-$base/target}; LIST=${2:-build-support/sources.txt}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. Source set: symlinks to the files of src/main/java listed in $2 (lines with ! leave files out),
#    and every stand-in of stubs/android.
rm -rf "$T/included-sources"; mkdir -p "$T/included-sources"
declare -A keep=()
while read -r line; do
  line=${line%%#*}; line=${line//[[:space:]]/}; [ -n "$line" ] || continue
  if [[ $line == !* ]]; then
    for f in src/main/java/${line#!}; do unset "keep[$f]"; done
  else
    for f in src/main/java/$line; do [ -f "$f" ] && keep[$f]=1; done
  fi
done < "$LIST"
for f in "${!keep[@]}" stubs/android/**/*.java stubs/android/**/*.kt; do
  [ -f "$f" ] || continue
  rel=${f#src/main/java/}; rel=${rel#stubs/android/}
  mkdir -p "$T/included-sources/$(dirname "$rel")"
  ln -sf "$base/$f" "$T/included-sources/$rel"
done

# 2. AARs: classes into the class path, resources into one aapt run.
unpack() { # $1 = aar dir, $2 = classes dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ "$1" != "$T/aars/main" ] && [ -f "$T/aars/main/$(basename "$aar")" ] && continue
    d=$T/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d"; unzip -qo "$aar" -d "$d"
      if [ -d "$d/res" ]; then  # rewrites aapt v1 needs
        grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g' || true
        grep -rlE 'format="[^"]*" name="android:|name="android:[^"]*" format' "$d/res" | xargs -r sed -i -E 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g' || true
        grep -rl '"@+id/' "$d/res/layout"* 2>/dev/null | xargs -r sed -i 's/"@id\//"@+id\//g' || true
      fi
    fi
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" 2>/dev/null || [ $? -le 11 ]
    for j in "$d"/libs/*.jar; do unzip -qo "$j" -d "$2" 2>/dev/null || [ $? -le 11 ]; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_dirs+=(-S "$d/res")
      if [ -s "$d/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        packages+=("$pkg")
      fi
    fi
  done
}
res_dirs=(); packages=()
unpack "$T/aars/main" "$T/classes"
unpack "$T/aars/test" "$T/test-classes"

mkdir -p "$T/generated-sources/r"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "${RES_DIR:-src/main/res}" "${res_dirs[@]}" \
  "${assets[@]}" -I "$FRAMEWORK" -J "$T/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -F "$T/resources.ap_"

# 3. Where Robolectric finds the manifest and the compiled resources.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.norrovex.app
PROPS
