#!/usr/bin/env bash
# Called by maven-antrun-plugin in generate-sources (all paths come in as env vars).
#  - unpacks every AAR copied by maven-dependency-plugin and extracts its classes.jar (+ libs/*.jar) into
#    target/classes (test-scope AARs too, e.g. androidx.test:monitor, which Robolectric needs at run time)
#  - runs aapt over src/main/res + every AAR res/ dir: R.java for the app and each library package,
#    and the resource apk Robolectric loads (android_resource_apk).
set -euo pipefail
: "${APP_PACKAGE:?}" "${BASEDIR:?}" "${AAR_DIR:?}" "${AAR_TEST_DIR:?}" "${CLASSES_DIR:?}"
: "${R_GEN_DIR:?}" "${RES_APK:?}" "${FRAMEWORK_RES:?}"
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES (apt-get install android-framework-res)" >&2; exit 1; }

extract_jars() { # $1 = unpacked aar dir, $2 = destination class dir
  mkdir -p "$2"
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    (cd "$2" && jar xf "$j")
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

unpack_aars() { # $1 = folder with <groupId>.<artifactId>.aar files; each is unpacked to $1/<groupId>.<artifactId>/
  local a
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    rm -rf "${a%.aar}"; mkdir -p "${a%.aar}"
    (cd "${a%.aar}" && jar xf "$a")
  done
}
unpack_aars "$AAR_DIR"
[ -d "$AAR_TEST_DIR" ] && unpack_aars "$AAR_TEST_DIR"

# aapt (v1) rejects a forward reference "@id/x" to an id that is declared ("@+id/x") further down the
# same layout (aapt2 accepts it). Declare every "@+id/" of the app's res up front in a generated values file.
GEN_RES=$(dirname "$R_GEN_DIR")/../generated-res
rm -rf "$GEN_RES"; mkdir -p "$GEN_RES/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  { grep -rhoE "@\+id/[A-Za-z0-9_]+" "$BASEDIR/src/main/res" || true; } | sed 's#@+id/##' | sort -u |
    while read -r id; do echo "  <item type=\"id\" name=\"$id\"/>"; done
  echo '</resources>'
} > "$GEN_RES/values/generated_ids.xml"

res_args=(-S "$BASEDIR/src/main/res" -S "$GEN_RES")
extra=()
for d in "$AAR_DIR"/*/; do
  d=${d%/}
  extract_jars "$d" "$CLASSES_DIR"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # a library needs its own R class only if it has resources (non-empty R.txt)
  if [ -s "$d/R.txt" ] && [ "$pkg" != "$APP_PACKAGE" ]; then
    case " ${extra[*]-} " in *" $pkg "*) ;; *) extra+=("$pkg");; esac
  fi
done
if [ -d "$AAR_TEST_DIR" ]; then
  for d in "$AAR_TEST_DIR"/*/; do extract_jars "${d%/}" "$CLASSES_DIR"; done
fi

mkdir -p "$R_GEN_DIR" "$(dirname "$RES_APK")"
extra_joined=$(IFS=:; echo "${extra[*]}")
cmd=("$AAPT" package -f -m --auto-add-overlay --no-version-vectors
     -M "$BASEDIR/src/main/AndroidManifest.xml"
     -I "$FRAMEWORK_RES"
     "${res_args[@]}"
     -J "$R_GEN_DIR"
     --extra-packages "$extra_joined"
     -F "$RES_APK")
echo "aapt command: ${cmd[*]}"
"${cmd[@]}"
