#!/bin/bash
# Android steps that Maven has no plugin for here: library resources, assets, aapt (R classes and
# the resource .ap_), the AARs' classes on the class path, and Robolectric's test_config.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/libres $T/assets $T/generated-sources/r $T/classes $T/test-classes/com/android/tools $T/npm

# 1. each AAR unpacked (Maven has no archiver for them)
for a in $T/aar-files/*.aar; do
  n=$(basename "$a" .aar); [ -f $T/aars/$n/AndroidManifest.xml ] && continue
  rm -rf $T/aars/$n && mkdir -p $T/aars/$n && unzip -qo "$a" -d $T/aars/$n
done
# each AAR: classes.jar into target/classes, res/ copied for aapt 1, manifest package noted
PKGS=()
RES=()
for d in $T/aars/*/; do
  n=$(basename "$d")
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../aars/$n/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
  [ -d "$d/libs" ] && for j in "$d"/libs/*.jar; do (cd $T/classes && unzip -qo "$OLDPWD/$j" -x 'META-INF/*'); done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ "$(ls -A "$d/res")" ]; then
    rm -rf $T/libres/$n && cp -r "$d/res" $T/libres/$n
    find $T/libres/$n -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    [ "$n" = core-splashscreen ] && rm -rf $T/libres/$n/values-v31
    RES+=(-S $T/libres/$n)
  fi
  [ -n "$p" ] && [ "$p" != androidx.cardview ] && PKGS+=("$p")
done

# 2. assets: the sources', the databases built from SQL, the lemma zips, npm scripts
cp -r src/main/assets/. $T/assets/ 2>/dev/null || true
for f in src/main/sql/*.sql; do
  [ -e "$f" ] || continue
  case $(basename "$f" .sql) in UserDict) out=UserDict.sqlite;; *) out=$(basename "$f" .sql).db;; esac
  rm -f $T/assets/$out && sqlite3 $T/assets/$out < "$f"
done
for f in src/main/lemmata/*.txt; do
  [ -e "$f" ] || continue
  rm -f $T/assets/$(basename "$f").zip
  (cd src/main/lemmata && zip -q -P ZIP_PASSWORD_PLACEHOLDER_2 "../../../$T/assets/$(basename "$f").zip" "$(basename "$f")")
done
npmget() { # package@version file-in-package destination
  local tgz=$T/npm/${1//[@\/]/_}.tgz
  [ -f "$tgz" ] || (cd $T/npm && npm pack -q "$1" >/dev/null && mv "$(ls -t *.tgz | head -1)" "../../$tgz")
  mkdir -p "$(dirname "$3")" && tar -xzOf "$tgz" "package/$2" > "$3"
}
npmget jquery@3.4.1 dist/jquery.min.js $T/assets/scripts/jquery341.min.js
npmget pdfjs-dist@3.11.174 build/pdf.min.js $T/assets/pdfjs/pdf.min.js
npmget pdfjs-dist@3.11.174 build/pdf.worker.min.js $T/assets/pdfjs/pdf.worker.min.js

# 3. aapt: R for the app and every library, and the resource package Robolectric reads
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES[@]}" -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/projetgrec2.ap_ --extra-packages "$EXTRA"

cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/projetgrec2.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.sylebex.dcad.projetgrec2
P
