#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each AAR that copy-dependencies put in target/aar,
# puts its classes on the class path (androidx.test's on the test one), and makes R and the
# resource apk with Debian's aapt; Robolectric reads that apk through test_config.properties.
set -e
root=$(cd "$(dirname "$0")" && pwd)
t=$root/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(); pkgs=()
for aar in "$t"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
  out=$t/classes
  [[ $(basename "$d") == androidx.test* ]] && out=$t/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out" && jar xf "$j" && rm -rf META-INF)
  done
  if [ -d "$d/res" ] && [ "$out" = "$t/classes" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
m=$root/src/main
aapt package -f -m --auto-add-overlay -M "$m/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$m/res" "${res[@]}" -A "$m/assets" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$m/AndroidManifest.xml
android_merged_assets=$m/assets
android_resource_apk=$t/resources.ap_
android_custom_package=v.streets.apps.facycamera1
PROPS
