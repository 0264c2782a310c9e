#!/usr/bin/env bash
# Run by Maven in generate-sources: gathers the sources that build, unpacks the AARs, runs aapt
# for R and the resource apk Robolectric reads, and builds the native stand-ins in stubs/native.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. src/main/java, stubs/java and src/test/java less build/excluded-sources.txt
python3 - <<'PY'
import os, shutil
ex = [l.strip() for l in open('build/excluded-sources.txt') if l.strip() and not l.startswith('#')]
dirs = tuple(e for e in ex if e.endswith('/')); files = set(e for e in ex if not e.endswith('/'))
for out, tops in (('target/app-sources', ('src/main/java', 'stubs/java')), ('target/test-sources', ('src/test/java',))):
    shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
    for top in tops:
        for root, _, names in os.walk(top):
            for n in names:
                p = os.path.join(root, n)
                if p in files or p.startswith(dirs):
                    continue
                rel = os.path.relpath(p, top)
                os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(p, os.path.join(out, rel))
PY

# 2. AARs: classes (and libs/*.jar) into target/classes, androidx.test's onto the test class path
mkdir -p $T/classes $T/aar-classes $T/aar-test-classes $T/aar
packages=(com.dravivan.commonlibs com.dravivan.org com.dravivan.ent com.dravivan.circle com.dravivan.classuilib)
res_args=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  dest=$T/aar-classes
  case "$name" in androidx.test*) dest=$T/aar-test-classes ;; esac
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    touch "$dir/.unpacked"
  fi
  case "$name" in androidx.test*) continue ;; esac
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res"); packages+=("$pkg")
  fi
done
cp -r $T/aar-classes/. $T/classes/

# 3. aapt: R for the app, the old modules' R packages and the AARs' packages; the resource apk
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I $FRAMEWORK --extra-packages "$extra" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.dravivan.app
P

# 4. native stand-ins: each stubs/native/<lib>/ becomes target/native/lib<lib>.so
mkdir -p $T/native
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for d in stubs/native/*/; do
  [ -d "$d" ] || continue
  lib=$(basename "$d")
  gcc -shared -fPIC -O1 -I"$JDK/include" -I"$JDK/include/linux" -o $T/native/lib$lib.so "$d"*.c
done
