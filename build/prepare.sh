#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml). From the AARs that Maven copied to target/aar-files:
#  - rewrites those built against android.support to androidx (build/Jetify.java), and unpacks them to target/aars;
#  - puts their classes (classes.jar, libs/*.jar) into target/classes, so that both class paths see them;
#  - links src/main/res and the AARs' res with Debian's aapt: every R class, and target/resources.ap_;
#  - writes Robolectric's test_config.properties (manifest, resource package, assets).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/classes $T/aar-res $T/merged-assets $T/generated-sources/r $T/test-classes/com/android/tools

# 1. AARs: jetify where needed, unpack, classes into target/classes.
for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -ac 'android/support/' >/dev/null; then
    java -cp "$T/jetifier/*" build/Jetify.java "$aar" "$T/aars/$name.jetified.aar" >/dev/null
    rm -rf "$dir"; unzip -q -o "$T/aars/$name.jetified.aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qq -o "$jar" -x 'META-INF/*' -d $T/classes 2>/dev/null || [ $? = 11 ]  # 11: a jar with nothing but META-INF
  done
  touch "$dir/.done"
done

# 2. The AARs' res, with the three changes aapt v1 needs; their packages for the R classes.
packages=com.seltaren.eezyandroidlib:com.seltaren.eezyprinter:com.seltaren.androidiot
res_args=(-S src/main/res)
rm -rf $T/aar-res; mkdir -p $T/aar-res/_ids/values
for dir in $T/aars/*/; do
  name=$(basename "$dir")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" $T/aar-res/$name
    res_args+=(-S $T/aar-res/$name)
    [ "$pkg" != androidx.cardview ] && packages="$packages:$pkg"
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." $T/merged-assets/
done
python3 build/fix_aar_res.py $T/aar-res src/main/res > $T/aar-res/_ids/values/ids.xml
res_args+=(-S $T/aar-res/_ids)
[ -d src/main/assets ] && cp -r src/main/assets/. $T/merged-assets/

# 3. aapt: R classes and the resource package.
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I $FRAMEWORK -A $T/merged-assets -J $T/generated-sources/r --extra-packages "$packages" \
  -F $T/resources.ap_ --output-text-symbols $T
# 4. Robolectric finds the app's manifest, resources and assets here.
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/merged-assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.seltaren.eezytrace
PROPS
