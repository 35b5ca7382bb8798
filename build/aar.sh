#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aars), puts their classes on the class path and runs aapt:
# R for com.pailian.qianxinan (and, through --extra-packages, for every package whose R the code names)
# plus target/resources.ap_ and the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar $T/aar-classes
res=(); pkgs="com.obrenia.yongpai:com.pl.base:com.ht.expandtabview:com.ht.zxing_library:com.htwater.cy.jsbridge"
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for a in $T/aars/$scope/*.aar; do
    [ -e "$a" ] || continue
    d=$T/aar/$(basename "$a" .aar)
    if [ ! -d "$d" ]; then mkdir -p "$d" && unzip -q -o "$a" -d "$d"; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -n "${RDIR:-}" ] || [ -f $T/aar/.unpacked ] && break
      [ -e "$j" ] || continue
      for o in "$out" $( [ $scope = main ] && echo $T/aar-classes ); do
        unzip -qq -o "$j" -d "$o" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
      done
    done
    if [ $scope = main ]; then
      [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && pkgs="$pkgs:$p"
    fi
  done
done
touch $T/aar/.unpacked
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets -J "${RDIR:-$T/generated-sources/r}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" -F "${APK:-$T/resources.ap_}"
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.pailian.qianxinan
P
# key store of the stand-in server's TLS (it plays the https hosts that the code names); the tests trust it
if [ -z "${RDIR:-}" ] && [ ! -f $T/stub.jks ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -storepass changeit \
    -keypass changeit -keystore $T/stub.jks -storetype JKS \
    -ext "SAN=dns:localhost,dns:*.example,dns:api.classroom.example,dns:api.news.example,dns:api.newsapp.example,dns:api.newsportal.example,dns:api.newsreport.example,dns:www.nbstudy.gov.cn" >/dev/null 2>&1
fi
