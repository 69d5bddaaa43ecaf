#!/usr/bin/env bash
# Run by the pom in target/: puts the AARs' classes on the class paths, makes R with aapt
# and tells Robolectric where the resources are. $1 is the project folder.
set -e
unpack() {
  for aar in aars/$1/*.aar; do
    d=aar/$(basename "$aar" .aar)
    mkdir -p "$d" "$2"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack main classes
unpack test test-classes
res=() packages=()
for d in aar/*; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -d "$d/res/values" ]; then packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M "$1/src/main/AndroidManifest.xml" -S "$1/src/main/res" "${res[@]}" \
  -J generated-sources/r -F resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.pelbelor.chat_app_demo\n' \
  "$PWD/resources.ap_" "$1/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
