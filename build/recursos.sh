#!/usr/bin/env bash
# Joins the AARs that maven-dependency-plugin copied to target/aars: their classes go into
# target/classes (monitor's into target/test-libs), and Debian's aapt2 compiles their resources
# with the app's and links them against android-all 14, writing R for every package and the
# resource file Robolectric loads (target/roller35.ap_).
set -euo pipefail
T=target
A=$T/aars
mkdir -p $T/classes $T/test-libs $T/flat $T/generated-sources/r $T/aar
paquets=()
flats=()
for aar in $A/*.aar $A/test/*.aar; do
  nom=$(basename "$aar" .aar)
  dir=$T/aar/$nom
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    desti=$T/classes
    [[ $aar == $A/test/* ]] && desti=$T/test-libs
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$desti" -x 'META-INF/*'
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unzip -q -o "$lib" -d "$desti" -x 'META-INF/*'; done
  fi
  [[ $aar == $A/test/* ]] && continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f "$T/flat/$nom.zip" ] || aapt2 compile --dir "$dir/res" -o "$T/flat/$nom.zip"
    flats+=(-R "$T/flat/$nom.zip")
    paquets+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -f $T/flat/app.zip
aapt2 compile --dir src/main/res -o $T/flat/app.zip
extra=$(IFS=:; echo "${paquets[*]}")
aapt2 link -o $T/roller35.ap_ -I $A/link/android-all-14-robolectric-10818077.jar \
  --manifest src/main/AndroidManifest.xml -A src/main/assets --java $T/generated-sources/r \
  --auto-add-overlay --extra-packages "$extra" "${flats[@]}" -R $T/flat/app.zip
