#!/usr/bin/env bash
# Puts the classes of the unpacked AARs on the class path and links their res with the app's by
# Debian's aapt: R.java for the app and each library package, and the resource apk Robolectric loads.
set -euo pipefail
target=$1
aars=$target/aars
main=$PWD/src/main
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=() pkgs=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$aars/$name/
    [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; }
    out=$target/classes
    case $name in androidx.test.*) out=$target/test-classes;; esac   # androidx.test, brought by Robolectric
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    # support-compat 28: classes only, its res clash with androidx core's
    [ "$name" = com.android.support.support-compat ] && continue
    if [ -d "$dir"res ] && [ -n "$(ls -A "$dir"res)" ]; then
        res+=(-S "$dir"res)
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"AndroidManifest.xml | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.velvafen.bohaowang
PROPS
