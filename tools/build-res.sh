#!/bin/bash
# Resource + AAR step of the Maven build (exec-maven-plugin, phase initialize):
#  1. unpack + patch the AARs copied by maven-dependency-plugin into <target>/aars
#  2. unzip every AAR's classes.jar into <target>/classes (compile, kapt and surefire classpaths)
#  3. aapt v1 package: app res (ids pinned to the hand-given R.java) + all AAR res -> resources apk
#  4. library R classes (AARs' own symbols and src/main/lib-symbols) compiled into <target>/classes
#  5. com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
B=$(cd "${1:-.}" && pwd)
T=${2:-$B/target}
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.lorranor.qawmibook
RJAVA=$B/src/main/java/${APP_PKG//.//}/R.java
U=$T/aar-unpacked
bash $B/tools/unpack-aars.sh $T/aars $U

mkdir -p $T/classes
for d in $U/*/; do
  [ -f $d/classes.jar ] && unzip -qq -o $d/classes.jar -d $T/classes
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d $T/classes; done
done

# public.xml made from R.java, so that aapt gives each app resource R.java's id
mkdir -p $T/aapt/pinned/values
perl $B/tools/gen-public.pl $RJAVA $B/src/main/res > $T/aapt/pinned/values/public.xml

# resource dirs: app first (wins), then libraries
S=(-S $B/src/main/res -S $T/aapt/pinned)
mkdir -p $T/aapt/assets
for d in $U/*/; do
  [ -d $d/res ] && S+=(-S $d/res)
  [ -d $d/assets ] && cp -r $d/assets/. $T/aapt/assets/
done
[ -d $B/src/main/assets ] && cp -r $B/src/main/assets/. $T/aapt/assets/

# aapt writes its own app R.java only to a throwaway folder; R.txt is the full symbol table
mkdir -p $T/aapt/app-r
aapt package -f --auto-add-overlay --no-version-vectors \
  -M $B/src/main/AndroidManifest.xml -I $FW "${S[@]}" -A $T/aapt/assets \
  -J $T/aapt/app-r --output-text-symbols $T/aapt -F $T/aapt/resources.ap_

# library R classes: one per AAR package with an R.txt (+ src/main/lib-symbols), own symbols only
GEN=$T/aapt/r-src
rm -rf $GEN; mkdir -p $GEN
for d in $U/*/; do
  if [ -s $d/R.txt ]; then
    p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)
    cat $d/R.txt >> $GEN/$p.symbols
  fi
done
for f in $B/src/main/lib-symbols/*.txt; do [ -f "$f" ] && cat $f >> $GEN/$(basename $f .txt).symbols; done
for f in $GEN/*.symbols; do bash $B/tools/gen-lib-r.sh $T/aapt/R.txt $GEN $(basename $f .symbols) $f; done
find $GEN -name R.java > $T/aapt/r-files.txt
javac -nowarn -encoding UTF-8 -d $T/classes @$T/aapt/r-files.txt

perl $B/tools/check-r-ids.pl $T/aapt/R.txt $RJAVA | tail -1

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$T/aapt/assets
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=$APP_PKG
P
