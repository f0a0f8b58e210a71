#!/bin/sh
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied the
# app's AARs to target/aar/main and Robolectric's own AARs to target/aar/test. It
#  - unpacks each AAR; classes.jar (+ libs/*.jar) go into target/classes (test AARs: target/test-classes)
#  - compiles src/main/res + every AAR's res/ with aapt v1 into target/app.apk, writing R.java for
#    the app package and for each library package that has an R.txt, and compiles those R classes
#  - writes Robolectric's com/android/tools/test_config.properties (binary resources)
# Needs Debian's packages aapt and android-framework-res, plus unzip.
set -eu
cd "$(dirname "$0")"
B=$PWD; T=$B/target
FW=/usr/share/android-framework-res/framework-res.apk
[ -f $FW ] && command -v aapt >/dev/null || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)

mkdir -p "$T/classes" "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/app.apk
android_custom_package=$PKG
PROPS

# up to date? (last run finished, and nothing in res/assets/manifest/pom/this script is newer)
STAMP=$T/aapt.stamp
if [ -f "$STAMP" ] && [ -f "$T/classes/$(echo $PKG | tr . /)/R.class" ] &&
   [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml pom.xml aapt.sh -newer "$STAMP" 2>/dev/null)" ]; then
  exit 0
fi
rm -f "$STAMP"

RES=""; PKGS=""
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for aar in "$T"/aar/$kind/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
    [ $kind = main ] || continue
    if [ -d "$d/res" ]; then
      # aapt2-only syntax that aapt v1 rejects: <id name=".."/>, a format on a redeclared android: attr,
      # and forward references to ids (@id/x defined later in the file -> @+id/x)
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id \(name="[^"]*"\) */>#<item type="id" \1/>#g' \
        -e 's#<attr format="[^"]*" \(name="android:[^"]*"\)#<attr \1#g' \
        -e 's#<attr \(name="android:[^"]*"\) format="[^"]*"#<attr \1#g' {} +
      grep -rl '"@id/' "$d/res" | xargs -r sed -i 's#"@id/#"@+id/#g'
      RES="$RES -S $d/res"
    fi
    if [ -s "$d/R.txt" ]; then
      PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
  done
done
# the R classes that the app's code imports besides the manifest package's own
PKGS="$PKGS core.res.app common.res.app app.vpn.core"
PKGS=$(echo $PKGS | tr ' ' '\n' | sort -u | tr '\n' ':')
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I $FW --extra-packages "${PKGS%:}" \
  -J "$T/generated-sources/r" -F "$T/app.apk"
javac -nowarn -encoding UTF-8 -d "$T/classes" $(find "$T/generated-sources/r" -name R.java)
touch "$STAMP"
