#!/usr/bin/env bash
# AAR + Android resource step of the Maven build (exec-maven-plugin, phase generate-sources).
#  1. unzips every AAR that Maven resolved (lists from dependency:build-classpath, Maven order)
#  2. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test-only AARs, e.g. androidx.test:monitor): their class path
#  3. one aapt run over the app's res/ and every AAR's res/ (app first, then Maven order):
#     R.java for the app package, for every AAR package and for EXTRA_PACKAGES; the resource apk
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources)
# Inputs (environment): BUILD_DIR MANIFEST RES_DIR ASSETS_DIR EXTRA_PACKAGES FRAMEWORK_APK
#                       CLASSES_DIR TEST_CLASSES_DIR LOCAL_REPO
set -euo pipefail
: "${BUILD_DIR:?}" "${MANIFEST:?}" "${RES_DIR:?}" "${FRAMEWORK_APK:?}" "${CLASSES_DIR:?}" \
  "${TEST_CLASSES_DIR:?}" "${LOCAL_REPO:?}"
ASSETS_DIR=${ASSETS_DIR:-} EXTRA_PACKAGES=${EXTRA_PACKAGES:-}
gen=$BUILD_DIR/generated-sources/r
apk=$BUILD_DIR/aapt/resources.ap_

pkg_of() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

# unpack LIST DEST OUT: unzip each AAR named in LIST under DEST and its jars into OUT;
# prints the AAR dirs in LIST order
unpack() {
  local list=$1 dest=$2 out=$3 f dir jar rel
  [ -s "$list" ] || return 0
  cmp -s "$list" "$dest.list" || rm -rf "$dest"    # dependencies changed: unpack afresh
  mkdir -p "$dest" "$out"
  local -a files
  IFS=: read -ra files < "$list" || true            # the list has no final newline
  for f in "${files[@]}"; do
    # one dir per group/artifact/version: file names clash (android.arch.core:runtime:1.1.1
    # and android.arch.lifecycle:runtime:1.1.1 are both runtime-1.1.1.aar)
    case $f in
      "$LOCAL_REPO"/*) rel=${f#"$LOCAL_REPO"/}; dir=$dest/${rel%/*} ;;
      *) dir=$dest/_other/$(basename "$f" .aar) ;;
    esac
    if [ ! -f "$dir/.unpacked" ] || [ "$f" -nt "$dir/.unpacked" ]; then
      rm -rf "$dir" && mkdir -p "$dir"
      unzip -qq -o "$f" -d "$dir"
      # AARs built with aapt2 write <id name="x"/>, which aapt (v1) rejects
      [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec \
        sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qq -o "$jar" -d "$out"
      done
      rm -f "$out/META-INF/MANIFEST.MF" "$out/module-info.class"
      touch "$dir/.unpacked"
    fi
    echo "$dir"
  done
  cp "$list" "$dest.list"
}

unpack "$BUILD_DIR/aar/main.classpath" "$BUILD_DIR/aar/main" "$CLASSES_DIR" > "$BUILD_DIR/aar/main.dirs"
unpack "$BUILD_DIR/aar/test.classpath" "$BUILD_DIR/aar/test" "$TEST_CLASSES_DIR" > /dev/null
mapfile -t aars < "$BUILD_DIR/aar/main.dirs"

app_pkg=$(pkg_of "$MANIFEST")
args=(-S "$RES_DIR")
pkgs=()
[ -n "$EXTRA_PACKAGES" ] && IFS=: read -ra pkgs <<< "$EXTRA_PACKAGES"
values=()
for dir in "${aars[@]}"; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  # an AAR needs its own R class when it has resources (R.txt: its own and its deps')
  if [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; then pkgs+=("$(pkg_of "$dir/AndroidManifest.xml")"); fi
  for f in "$dir"/res/values*/*.xml; do [ -f "$f" ] && values=("$f" "${values[@]}"); done
done
[ -n "$ASSETS_DIR" ] && [ -d "$ASSETS_DIR" ] && args+=(-A "$ASSETS_DIR")
extra=$(printf '%s\n' "${pkgs[@]}" | { grep -v -x -F -e "$app_pkg" -e '' || true; } | sort -u | paste -sd: -)

# aapt (v1) fails on an enum/flag <attr> defined by two AARs ("already defined with incompatible
# format": support 28 and androidx both define fontStyle, tintMode...). Keep the definition aapt
# reads first (it reads the -S dirs last to first) and turn the others into <attr name="x"/>.
[ ${#values[@]} -eq 0 ] || perl -0777 -i -pe '
  s{<attr\b([^>]*[^/>])>(.*?)</attr>}{
    my ($all, $head, $body) = ($&, $1, $2);
    ($body =~ /<(?:enum|flag)\b/ && $head =~ /\bname="([^"]+)"/ && $seen{$1}++)
      ? qq{<attr name="$1"/>} : $all }gse' "${values[@]}"

rm -rf "$gen" && mkdir -p "$gen" "$(dirname "$apk")"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_APK" "${args[@]}" \
  -J "$gen" ${extra:+--extra-packages "$extra"} \
  -F "$apk"

mkdir -p "$TEST_CLASSES_DIR/com/android/tools"
cat > "$TEST_CLASSES_DIR/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$apk
android_custom_package=$app_pkg
PROPS
