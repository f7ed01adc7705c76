#!/bin/sh
# target/aar/*.aar (copied there by maven-dependency-plugin) -> classes into target/classes,
# R.java for the app and for every AAR that has resources, and target/res/resources.ap_ for Robolectric.
set -eu
T=target
mkdir -p $T/classes $T/generated-sources/r $T/res
S=""; P=""
for a in $T/aar/*.aar; do
  d=${a%.aar}
  rm -rf $d && unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  [ -n "$(ls -A $d/res 2>/dev/null)" ] || continue
  # Debian's aapt (Android 10) knows neither <id> tags nor the API 31 attr android:lStar
  find $d/res -path '*/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#' -e '/"android:lStar"/d' {} +
  S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $S ${P:+--extra-packages ${P#:}} \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/res/resources.ap_
# System.loadLibrary("c++_shared"): Debian's LLVM libc++ under the name Android apps ship
mkdir -p $T/native && ln -sf "$(ls /usr/lib/llvm-*/lib/libc++.so.1 /usr/lib/*/libc++.so.1 2>/dev/null | head -1)" $T/native/libc++_shared.so
