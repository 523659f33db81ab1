#!/usr/bin/env bash
# Part of the Maven build (generate-sources): puts the classes of the unpacked AARs on the class
# path, links the app's resources with theirs through Debian's aapt into R.java and a resources
# apk that holds the assets too, and writes the config through which Robolectric finds that apk and the manifest.
set -euo pipefail
target=$(cd "$1" && pwd)
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # $1: folder of the AARs Maven copied, $2: where their classes go
  for aar in "$1"/*.aar; do
    rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
    [ -f "${aar%.aar}/classes.jar" ] && unzip -qo "${aar%.aar}/classes.jar" -d "$2"
  done
  return 0
}
unpack "$target/aar/main" "$target/classes"
[ -d "$target/aar/test" ] && unpack "$target/aar/test" "$target/test-classes"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/main/*/; do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$base/src/main/assets" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=dalrelia.secure.galleryvault.gallerylock
EOF
