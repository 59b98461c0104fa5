#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes into target/classes, the test
# library's into target/test-classes), then runs Debian's aapt over the app's and the AARs'
# resources: R classes, target/resources.ap_, and Robolectric's test_config.properties.
set -euo pipefail
target=$1 frameworkres=$2
base=$(pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=() pkgs=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar) dir="$target/aar-unpacked/$(basename "$aar" .aar)"
  dest="$target/classes"; case "$name" in androidx.test.*) dest="$target/test-classes";; esac
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
  fi
  # androidx AARs serve only classes here; their res clashes with the support library's
  if [[ $name != androidx.* ]] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I "$frameworkres" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=tech.renmeto.battery
PROPS
