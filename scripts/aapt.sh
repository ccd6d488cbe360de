#!/usr/bin/env bash
# Build step called by Maven (see pom.xml):
#   aapt.sh main <framework-res.apk>  unpacks the app's AARs: classes into target/classes, then ONE aapt
#                                     run makes R for com.welratix.wear, com.welratix.wear.core and every
#                                     library package, and target/app.ap_ that Robolectric reads.
#   aapt.sh test                      unpacks the test-only AARs' classes into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
stage=$1
unpack() { # $1 aar, $2 dir to unpack into, $3 classes dir
  local aar=$1 dir=$2 classes=$3
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir" "$classes"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || true
    done
    touch "$dir/.done"
  fi
}
if [ "$stage" = main ]; then
  fw=$2
  mkdir -p $T/classes $T/generated-sources/r
  res_args=(-S src/main/res); pkgs=(com.welratix.wear.core)
  for aar in $T/aars/main/*.aar; do
    dir=$T/aars/main-x/$(basename "$aar" .aar)
    unpack "$aar" "$dir" $T/classes
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  extra=$(IFS=:; echo "${pkgs[*]}")
  aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$fw" \
    "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
    -J $T/generated-sources/r -F $T/app.ap_
else
  mkdir -p $T/test-classes
  for aar in $T/aars/test/*.aar; do
    name=$(basename "$aar")
    [ -f "$T/aars/main/$name" ] && continue
    unpack "$aar" "$T/aars/test-x/${name%.aar}" $T/test-classes
  done
fi
