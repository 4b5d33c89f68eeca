#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the AARs' classes on the class path and links the
# resources with Debian's aapt into target/app.apk, with the libraries' R classes in target/gen.
set -euo pipefail
t=target
rm -rf $t/lib $t/gen && mkdir -p $t/lib $t/gen $t/classes $t/test-classes/com/android/tools
res=() pkgs=()
unpack() { # aar folder, classes folder
    for aar in "$1"/*.aar; do
        d=$t/lib/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        [ "$2" = $t/classes ] && [ -d "$d/res" ] || continue
        # What aapt v1 can't read in library resources.
        rm -rf "$d"/res/*-v31
        find "$d/res" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"( */)?>(</id>)?#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#"@id/#"@+id/#g' \
            -e 's#<dimen name="([^"]*)">([0-9.]*%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' \
            -e 's#<attr name="android:lStar"/>##g' {} +
        res+=(-S "$d/res")
        [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    done
    return 0
}
unpack $t/aar $t/classes
unpack $t/test-aar $t/test-classes
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/gen \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/app.apk
# R.java as committed stays the app's R class.
rm $t/gen/com/milenor/t567note/R.java
# core reads android:lStar, which API 29's framework lacks: point it at core's own lStar.
find $t/gen -name R.java -exec sed -i -E \
    's#(public static( final)? int )ColorStateListItem_lStar(\s*=\s*[0-9]+;)#&\n\1ColorStateListItem_android_lStar\3#' {} +
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.apk
android_custom_package=com.milenor.t567note
EOF
