#!/bin/bash
# Run by Maven before compiling: unpacks the AARs' classes, links the resources with aapt and
# compiles R and BuildConfig (FLAVOR: the first argument).
set -e
T=target; rm -rf $T/aar $T/gen; mkdir -p $T/classes $T/gen/shopping/app
res=(); pkgs=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  [ -d $d/res ] && res+=(-S $d/res)
  [ -s $d/R.txt ] && pkgs+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2))
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -J $T/gen -F $T/resources.ap_
echo "package shopping.app; public final class BuildConfig { public static final String FLAVOR = \"$1\"; }" \
  > $T/gen/shopping/app/BuildConfig.java
javac -nowarn -d $T/classes $(find $T/gen -name '*.java')
