#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): unpacks each AAR that Maven copied to
# target/aar, puts its classes on the class path (target/classes) and runs Debian's aapt over the
# app's res/ and the AARs' res/, writing R for the app and for every AAR package, and the resource
# APK that Robolectric loads (target/resources.ap_).
set -euo pipefail
target=$1
app=$(cd "$(dirname "$0")" && pwd)/001_unnamed/src/main
framework=/usr/share/android-framework-res/framework-res.apk
rdir=$target/generated-sources/r
mkdir -p "$target/classes" "$rdir" "$target/framework-ext/res/values"

# Debian's framework-res.apk is API 29; androidx.core names android:lStar (API 31). A small
# framework extension declares it under its real id, so aapt links it as the runtime knows it.
cat > "$target/framework-ext/AndroidManifest.xml" <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
EOF
cat > "$target/framework-ext/res/values/attrs.xml" <<'EOF'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOF
aapt package -f -x -M "$target/framework-ext/AndroidManifest.xml" -S "$target/framework-ext/res" \
  -F "$target/framework-ext.apk"

res=()
pkgs=()
for a in "$target"/aar/*.aar; do
  d=${a%.aar}/
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  for jar in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  if [ -d "$d"res ]; then
    # aapt2's short <id name=".."/> is written the way Debian's aapt (aapt1) reads it.
    find "$d"res -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d"res)
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
done

# The extension's type is shorter than the framework's, which aapt reports once per lookup.
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$app/AndroidManifest.xml" -S "$app/res" "${res[@]}" -A "$app/assets" \
  -I "$framework" -I "$target/framework-ext.apk" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$rdir" -F "$target/resources.ap_" 2> >(grep -v 'ResourceType W' >&2)
