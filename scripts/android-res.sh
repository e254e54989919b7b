#!/usr/bin/env bash
# Android bits of the Maven build (called by exec-maven-plugin in generate-sources).
#   $1  build dir (target)
#   $2  file listing the main (compile scope) .aar files, ':'-separated, in Maven's order
#   $3  file listing the test-only .aar files, ':'-separated
# Does:
#   1. unzips every AAR to target/aar/NNN-name/ (NNN keeps Maven's order, names can clash)
#   2. puts classes.jar and libs/*.jar of main AARs into target/classes,
#      of test AARs into target/test-classes (Maven leaves AARs off the class path)
#   3. runs aapt once over the app's res + every AAR's res, generating R.java for the app
#      package and for every AAR package that has resources (non-empty R.txt),
#      and packs target/resources.ap_ (resources.arsc + binary XML + manifest) for Robolectric.
set -euo pipefail

BUILD=$1; MAIN_LIST=$2; TEST_LIST=$3
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=${MANIFEST:-src/main/AndroidManifest.xml}
APP_RES=${APP_RES:-src/main/res}

command -v "$AAPT" >/dev/null || { echo "aapt not found: run .ci/setup (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: run .ci/setup" >&2; exit 1; }

AAR_DIR=$BUILD/aar
GEN=$BUILD/generated-sources/r
rm -rf "$AAR_DIR" "$GEN"
mkdir -p "$AAR_DIR" "$GEN" "$BUILD/classes" "$BUILD/test-classes"

res_args=(-S "$APP_RES")
asset_args=()
packages=(com.cyvitia.core com.facebook.ads)   # R classes the code imports besides the manifest package
n=0

unpack() {   # $1 aar, $2 dest for classes
  local aar=$1 classes=$2 d jar entries
  d=$AAR_DIR/$(printf '%03d' $n)-$(basename "$aar" .aar); n=$((n+1))
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # Leave out META-INF/ (jar manifests, *.version files). unzip exits 11 when nothing
    # is left to extract (support-v4's classes.jar holds only a META-INF/*.version file)
    # and warns when -x matches nothing, hence the two cases.
    # (listing kept in a variable: `unzip -Z1 | grep -q` fails under pipefail via SIGPIPE)
    entries=$(unzip -Z1 "$jar")
    if ! grep -qv '^META-INF/' <<<"$entries"; then
      continue
    elif grep -q '^META-INF/' <<<"$entries"; then
      unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    else
      unzip -q -o "$jar" -d "$classes"
    fi
  done
  UNPACKED=$d
}

while IFS= read -r aar || [ -n "$aar" ]; do
  [ -n "$aar" ] || continue
  unpack "$aar" "$BUILD/classes"
  d=$UNPACKED
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then asset_args+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case " ${packages[*]-} " in *" $pkg "*) ;; *) packages+=("$pkg");; esac
  fi
done < <(tr ':' '\n' < "$MAIN_LIST")

while IFS= read -r aar || [ -n "$aar" ]; do
  [ -n "$aar" ] || continue
  unpack "$aar" "$BUILD/test-classes"
done < <(tr ':' '\n' < "$TEST_LIST")

if [ -d src/main/assets ]; then asset_args=(-A src/main/assets ${asset_args[@]+"${asset_args[@]}"}); fi

extra=$(IFS=:; echo "${packages[*]-}")
cmd=("$AAPT" package -f -m --auto-add-overlay
  -M "$MANIFEST"
  -I "$FRAMEWORK_RES"
  "${res_args[@]}" ${asset_args[@]+"${asset_args[@]}"}
  -J "$GEN"
  ${extra:+--extra-packages "$extra"}
  --output-text-symbols "$BUILD"
  -F "$BUILD/resources.ap_")
[ -z "${VERBOSE:-}" ] || echo "${cmd[*]}" >&2
"${cmd[@]}"
echo "android-res: $n AARs unpacked, $(( ${#res_args[@]} / 2 )) res dirs, R.java for app + ${#packages[@]} library packages, $BUILD/resources.ap_" >&2
