#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,all},
# puts their classes on the class path (target/classes for main AARs,
# target/test-classes for test-only AARs), compiles the app's resources plus the
# main AARs' res/ folders with Debian's aapt into R.java files and
# target/resources.ap_, and tells Robolectric where they are
# (target/test-classes/com/android/tools/test_config.properties).
set -eu
cd "$(dirname "$0")"
T=target
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/aar/x" "$T/generated-sources/aapt"
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"
RES=""
PKGS="android.support.design"
for aar in "$T"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  d="$T/aar/x/$name"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$T/aar/main/$name.aar" ]; then out="$T/classes"; else out="$T/test-classes"; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$out"
  done
  if [ "$out" = "$T/classes" ]; then
    [ -d "$d/res" ] && RES="$RES -S $d/res"
    # each library with resources gets its own R class, in its manifest package
    if [ -s "$d/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      case ":$PKGS:" in *":$pkg:"*) ;; *) PKGS="$PKGS:$pkg" ;; esac
    fi
  fi
done

# first -S wins: the app's res/ overrides the libraries'
aapt package -f -m --auto-add-overlay --extra-packages "$PKGS" \
  -M src/main/AndroidManifest.xml -S src/main/res $RES -I "$FW" \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_"

# Robolectric 4.18.1 reads only these three keys
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=com.obsavel.videocompress
EOP
