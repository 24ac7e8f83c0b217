#!/usr/bin/env bash
# Unpacks the support AARs that Maven copied to target/aars, puts their classes on the class path
# and makes R (the app's and each library's) and target/resources.ap_ with aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
res=() packages=()
for aar in $t/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")") dir=$t/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  [ "$scope" = test ] && classes=$t/test-classes || classes=$t/classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  if [ "$scope" = compile ] && [ -s "$dir/R.txt" ]; then
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
    [[ " ${packages[*]-} " == *" $package "* ]] || packages+=("$package")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  -m -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.ralmevex.forex
EOF
