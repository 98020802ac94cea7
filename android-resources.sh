#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar onto the class path (target/classes) and
# compiles src/main/res with theirs into target/resources.ap_, writing R for the app, its
# bundled modules and each AAR package (target/generated-sources/r).
set -euo pipefail
t=target
mkdir -p $t/classes $t/aar-unpacked $t/generated-sources/r
res=() pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar-unpacked/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  fi
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}"):com.iflytek.core:com.iflytek.classroomattendance:com.iflytek.practicemanage:com.iflytek.askrobot
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
# the app keeps its own Manifest class (its permission names)
rm -f $t/generated-sources/r/cn/edu/zalvedor/axx/Manifest.java
