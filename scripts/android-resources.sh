#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each aar in target/aar, puts its classes on the
# class path (target/classes), makes R for the app and each aar with aapt, builds the resource
# package, and writes the config through which Robolectric finds it.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
target="$root/target"
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # This aapt rejects <id name="x"/> in values files; the item form means the same.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -rf "$target/classes/META-INF"

extra=()
if [ ${#packages[@]} -gt 0 ]; then
    extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
apk="$target/resources.ap_"
aapt package -f -m --auto-add-overlay "${extra[@]}" \
    -J "$target/generated-sources/r" \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" \
    -I "$framework" \
    -F "$apk"

manifest_package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$root/src/main/AndroidManifest.xml" | head -n 1)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=$manifest_package
EOF
