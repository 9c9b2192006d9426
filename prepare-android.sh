#!/bin/bash
# Run by Maven (generate-sources): copies the sources that are not on pom.xml's pending list
# into target/main-src, unpacks the AARs, and makes R and the resource package with aapt 1.
set -e
T=target
mkdir -p $T/classes

# 1. Sources: every src/main/java *.java / *.kt file except the pending ones, the library ones
#    (pom.xml's <library.sources>) and *.library.java / *.library.kt.
sed -n '/<pending.sources>/,/<\/pending.sources>/p;/<library.sources>/,/<\/library.sources>/p' pom.xml | sed '/sources>/d;s/^[ \t]*//;s/[ \t]*$//;/^$/d' > $T/pending.txt
while read -r f; do [ -f "$f" ] || { echo "pending list names a missing file: $f" >&2; exit 1; }; done < $T/pending.txt
rm -rf $T/main-src; mkdir -p $T/main-src
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) ! -name '*.library.java' ! -name '*.library.kt' | sed 's|^\./||') |
  sed 's|^|src/main/java/|' | sort | comm -23 - <(sort $T/pending.txt) |
  while read -r f; do d=$T/main-src/${f#src/main/java/}; mkdir -p "$(dirname "$d")"; cp -p "$f" "$d"; done

# Steps 2-3 are skipped when no resource, manifest, AAR or this script changed since the last run.
if [ -f $T/resources.ap_ ] && [ -d $T/generated-sources/r ] && [ -d $T/classes/androidx ] && [ -z "$(find src/main/res \
   src/main/assets src/main/AndroidManifest.xml $T/aar-files prepare-android.sh -newer $T/resources.ap_ 2>/dev/null | head -1)" ]; then
  exit 0
fi

# 2. AARs: classes.jar into target/classes, res into a copy that aapt 1 can read.
rm -rf $T/aar-res $T/generated-sources/r; mkdir -p $T/aar-res $T/generated-sources/r
SRES=""; PKGS=""
for f in $T/aar-files/*.aar; do
  n=$(basename $f .aar); aar=$T/aar/$n
  [ -d $aar ] || { mkdir -p $aar; unzip -qo $f -d $aar; }
  [ -f $aar/classes.jar ] && (cd $T/classes && unzip -qo ../../$aar/classes.jar)
  if [ -d $aar/res ]; then cp -r $aar/res $T/aar-res/$n; SRES="$SRES -S $T/aar-res/$n"; fi
  if [ -f $aar/AndroidManifest.xml ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $aar/AndroidManifest.xml | head -1); PKGS="$PKGS:$p"
  fi
done
find $T/aar-res -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; /<macro /d; s#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g; s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
find $T/aar-res -name '*.xml' -path '*layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +

# 3. R.java for the app and every library package, and target/resources.ap_ for Robolectric.
mkdir -p src/main/res
rm -f $T/resources.ap_
aapt package -f -m --auto-add-overlay --extra-packages "${PKGS#:}" -M src/main/AndroidManifest.xml \
  -S src/main/res $SRES -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ 2>&1 | grep -v libpng || true
test -f $T/resources.ap_
