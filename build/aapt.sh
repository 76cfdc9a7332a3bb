#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into the class path, res and assets for aapt),
# then runs Debian's aapt to make R.java and target/resources.ap_, and writes Robolectric's test_config.properties.
set -euo pipefail
T=$(realpath -m "${1:-target}"); X=$T/aar-x; GEN=$T/generated-sources/r; ASSETS=$T/merged-assets
mkdir -p $X $GEN $T/classes $T/test-classes/com/android/tools $ASSETS
resargs=(); pkgs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$X/$name
  if [ ! -d "$dir" ]; then mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; fi
  case "$name" in androidx.test*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
  if [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.unpacked" ]; then
    unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; touch "$dir/.unpacked"
  fi
  case "$name" in androidx.test*) continue ;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resargs+=(-S "$dir/res")
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." $ASSETS/
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
[ -d src/main/assets ] && cp -r src/main/assets/. $ASSETS/
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J $GEN -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -A $ASSETS -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_custom_package=com.ralvotor.whitelabel.mathrubhumi
P
