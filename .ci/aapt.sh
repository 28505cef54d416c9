#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar and target/aar-test, puts their classes on the
# class path (target/classes; target/aar-test/classes, which surefire adds) and compiles the app's and the libraries'
# resources with Debian's aapt into target/resources.ap_ and R classes.
set -e
cd target
mkdir -p classes aar-test/classes generated-sources/r
packages=""
for dir in aar aar-test; do
    out=classes; [ "$dir" = aar-test ] && out=aar-test/classes
    for f in "$dir"/*.aar; do
        [ -e "$f" ] || continue
        d="${f%.aar}"
        rm -rf "$d"; unzip -q -o "$f" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out" -x 'META-INF/*'
        if [ "$dir" = aar ]; then
            p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
            packages="$packages${packages:+:}$p"
            [ -d "$d/res" ] && res="$res -S $d/res"
        fi
    done
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
    --extra-packages "$packages" -J generated-sources/r -F resources.ap_
