#!/usr/bin/env bash
# Run by Maven in generate-sources: puts each AAR's classes into target/classes, makes R for the
# app and for every library with resources, the resources apk, and Robolectric's test config.
# Arguments: <target dir> <R source dir>. Reads <target dir>/aars.txt (written by dependency:build-classpath).
set -euo pipefail
target=$1
rdir=$2
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$rdir"

res_args=()
packages=()
IFS=":" read -ra files < "$target/aars.txt" || true
for aar in "${files[@]}"; do
  [ -n "$aar" ] || continue
  # Three AARs share the name runtime-1.1.1.aar: name each folder by the group's last part and file.
  group=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")
  dir=$aars/${group}_$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then
    # unzip exits 11 (and says so) when a jar has no META-INF to leave out.
    unzip -qq -o "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes" 2>/dev/null || [ $? -eq 11 ]
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=':'; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$root/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$rdir" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=dragonball.goku.wallpaper
EOF
