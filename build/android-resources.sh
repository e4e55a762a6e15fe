#!/bin/bash
# Makes what Android's build would make before compiling: the sources to compile (src/main/java less the
# pom's exclude list), the libraries' classes and res from their AARs, one aapt run over the app's and the
# libraries' res (the binary resource package Robolectric reads), and an R class for every package that has one.
# Usage: android-resources.sh TARGET APP_PACKAGE "EXTRA_PACKAGES" "EXCLUDES"
set -euo pipefail
target=$1 app_package=$2 extra_packages=$3 excludes=$4
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
android=$target/android

# 1. sources
rm -rf "$target/generated-sources/main" "$target/generated-sources/r"
mkdir -p "$target/generated-sources/main" "$target/generated-sources/r" "$target/classes" "$target/test-classes"
cp -r "$root/src/main/java/." "$target/generated-sources/main/"
for f in $excludes; do
    rm -f "$target/generated-sources/main/$f"
done

# 2. AARs: classes onto the classpath, res rewritten for aapt 1
rm -rf "$android/aar"
mkdir -p "$android/aar"
res_args=()
lib_packages=()
IFS=: read -r -a aars < <(cat "$android/aars-main.txt"; echo)
for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$android/aar/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    find "$target/classes/META-INF" -type f ! -name "*.kotlin_module" -delete 2>/dev/null || true
    rm -rf "$target/classes/module-info.class"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -s "$dir/R.txt" ] && [ -n "$package" ] && lib_packages+=("$package")
    if [ -d "$dir/res" ]; then
        rm -rf "$dir"/res/*-v3[0-9]* "$dir"/res/*-v3[0-9]
        find "$dir/res" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[a-z|]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
        ids=$(grep -rhoE '@\+id/[A-Za-z0-9_]+' "$dir/res" | sort -u | sed -E 's#@\+id/(.*)#    <item type="id" name="\1"/>#' || true)
        mkdir -p "$dir/res/values"
        printf '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' "$ids" > "$dir/res/values/aapt1-ids.xml"
        res_args+=(-S "$dir/res")
    fi
    [ -d "$dir/assets" ] && res_args+=(-A "$dir/assets")
done

# test-only AARs (Robolectric's androidx.test) bring their classes to the tests alone
IFS=: read -r -a test_aars < <(cat "$android/aars-test.txt"; echo)
for aar in "${test_aars[@]}"; do
    [ -n "$aar" ] || continue
    case ":$(cat "$android/aars-main.txt"):" in *":$aar:"*) continue ;; esac
    unzip -q -o -d "$android/aar/test" "$aar" classes.jar
    unzip -q -o "$android/aar/test/classes.jar" -d "$target/test-classes"
    rm -rf "$android/aar/test" "$target/test-classes/META-INF"
done

# 3. aapt: the app's res first, so that its values win over the libraries'
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
res=()
[ -d "$root/src/main/res" ] && res=(-S "$root/src/main/res")
cp "$root/src/main/AndroidManifest.xml" "$android/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$android/AndroidManifest.xml" -I "$framework" \
    "${res[@]}" "${res_args[@]}" "${assets[@]}" \
    -J "$target/generated-sources/r" -F "$android/resources.ap_" --custom-package "$app_package"

# 4. R: the app's own, and one for every library and SDK package that reads its ids through the app's classes
app_r=$target/generated-sources/r/${app_package//.//}/R.java
sed -i 's/public static final class/public static class/' "$app_r"
inner=$(sed -n 's/^ *public static class \([a-z]*\) {.*/\1/p' "$app_r")
for package in $extra_packages "${lib_packages[@]}"; do
    [ "$package" = "$app_package" ] && continue
    out=$target/generated-sources/r/${package//.//}
    mkdir -p "$out"
    {
        echo "package $package;"
        echo "public final class R {"
        for c in $inner; do echo "    public static final class $c extends $app_package.R.$c {}"; done
        echo "}"
    } > "$out/R.java"
done

# 5. Robolectric reads the manifest and the resources from here
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$android/AndroidManifest.xml
android_resource_apk=$android/resources.ap_
android_custom_package=$app_package
EOF
