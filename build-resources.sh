#!/usr/bin/env bash
# Called by the pom. "main": unpacks the AARs that Maven copied, puts their classes on the
# classpath, and makes R and the resource apk with Debian's aapt. "test": the same for the
# test AARs, and the properties that tell Robolectric where the manifest and apk are.
set -euo pipefail
target=target
aars=$target/aars/$1
out=$target/classes
[ "$1" = test ] && out=$target/test-classes
mkdir -p "$out" "$target/unpacked"
for aar in "$aars"/*.aar; do
    dir=$target/unpacked/$(basename "$aar" .aar)
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
done

if [ "$1" = test ]; then
    mkdir -p "$out/com/android/tools"
    cat > "$out/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.cytato.wangcai
EOF
    exit 0
fi

res=(-S src/main/res)
packages=
for aar in "$aars"/*.aar; do
    dir=$target/unpacked/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1):
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
