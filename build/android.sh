#!/usr/bin/env bash
# Android resources without Gradle: unpack the AARs that Maven copied into target/aars, put their
# classes on Maven's class paths, and let Debian's aapt build the resource APK and R.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/resources.ap_ $T/aar-unpacked $T/generated-sources/r
mkdir -p $T/aar-unpacked $T/classes $T/test-classes $T/generated-sources/r

unpack() { # $1 = folder of AARs, $2 = class output folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] && { unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2>&1 || true; } | { grep -v "^caution: excluded" || true; }
    done
    echo "$d"
  done
}
unpack $T/aars/main $T/classes > $T/aar-main.txt
unpack $T/aars/test $T/test-classes > /dev/null

# aapt1 can't read aapt2's <id name="x"/> shorthand
grep -rl '<id name=' $T/aar-unpacked/*/res 2>/dev/null | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g'

# android:lStar (API 31) is newer than framework-res.apk (API 29): declare it in a tiny add-on
A=$T/lstar
mkdir -p $A/res/values
cat > $A/AndroidManifest.xml <<'X'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
X
cat > $A/res/values/attrs.xml <<'X'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
X
aapt package -f -x -M $A/AndroidManifest.xml -S $A/res -I $FW -F $A/lstar.apk 2>&1 | grep -v 'ResourceType' || true

res_args=(); pkgs=()
while read -r d; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done < $T/aar-main.txt
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I $FW -I $A/lstar.apk -F $T/resources.ap_ -m -J $T/generated-sources/r \
  --extra-packages "$extra" 2>&1 | grep -v 'ResourceType' || true
test -s $T/resources.ap_
