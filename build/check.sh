#!/usr/bin/env bash
# Checks part of the tree without Maven, into a folder of its own, so that several checks can run
# beside one Maven build.  Needs one `mvn -q generate-sources` first (it unpacks the AARs).
#   build/check.sh OUT [PREFIX...] [-- TestClass...]
# Compiles src/main/java and stubs/java less build/excluded-sources.txt, plus every file under each
# PREFIX (a path under src/main/java, or stubs/java/..., excluded or not) and a fresh R; prints the
# errors; then compiles the test folders of the given JUnit classes and runs them under Robolectric.
set -uo pipefail
cd "$(dirname "$0")/.."
OUT=$(readlink -f "$1"); shift
prefixes=(); tests=()
while [ $# -gt 0 ]; do
  if [ "$1" = "--" ]; then shift; tests=("$@"); break; fi
  prefixes+=("$1"); shift
done
mkdir -p "$OUT"
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
CP="$(cat target/cp.txt):$(pwd)/target/aar-classes:$(pwd)/target/aar-test-classes"
rm -rf "$OUT/r" "$OUT/classes" "$OUT/test-classes"; mkdir -p "$OUT/r" "$OUT/classes" "$OUT/test-classes"
res=(); pk=(com.dravivan.commonlibs com.dravivan.org com.dravivan.ent com.dravivan.circle com.dravivan.classuilib)
for d in target/aar/*/; do
  case "$d" in *androidx.test*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pk+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -J "$OUT/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${pk[@]}" | sort -u | paste -sd: -)" -F "$OUT/resources.ap_" || exit 1
python3 - "$OUT" "${prefixes[@]}" <<'PY'
import os, sys
out, prefixes = sys.argv[1], tuple(sys.argv[2:]) or ('\0',)
ex = [l.strip() for l in open('build/excluded-sources.txt') if l.strip() and not l.startswith('#')]
dirs = tuple(e for e in ex if e.endswith('/')); files = set(e for e in ex if not e.endswith('/'))
srcs = []
for top in ('src/main/java', 'stubs/java', out + '/r'):
    for root, _, names in os.walk(top):
        for n in names:
            if not n.endswith('.java'): continue
            p = os.path.join(root, n); rel = os.path.relpath(p, 'src/main/java')
            if top != out + '/r' and (p in files or p.startswith(dirs)) and not (rel.startswith(prefixes) or p.startswith(prefixes)):
                continue
            srcs.append(p)
open(out + '/sources.txt', 'w').write('\n'.join(srcs))
PY
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 5000 -proc:none -d "$OUT/classes" -cp "$CP" @"$OUT/sources.txt" 2>&1 | grep -v '^Note:\|^warning: \[options\]\|^1 warning' | tee "$OUT/errors.txt" | head -300
echo "== $(grep -c ': error' "$OUT/errors.txt") errors in $(grep -o '^[^:]*\.java:[0-9]*: error' "$OUT/errors.txt" | cut -d: -f1 | sort -u | wc -l) files (full list: $OUT/errors.txt)"
[ ${#tests[@]} -eq 0 ] && exit 0
{ for t in "${tests[@]}"; do d=src/test/java/$(dirname "${t//.//}"); ls "$d"/*.java; done
  find src/test/java -name '*Support.java' -o -name '*Screens.java'; } 2>/dev/null | sort -u > "$OUT/tests.txt"
[ -s "$OUT/tests.txt" ] && javac -nowarn -encoding UTF-8 -source 8 -target 8 -proc:none -d "$OUT/test-classes" -cp "$CP:$OUT/classes" @"$OUT/tests.txt" 2>&1 | grep -v '^Note:\|warning'
[ -d src/test/resources ] && cp -r src/test/resources/. "$OUT/test-classes/"
mkdir -p "$OUT/test-classes/com/android/tools" "$OUT/native"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.dravivan.app\n' \
  "$OUT/resources.ap_" "$(pwd)/src/main/AndroidManifest.xml" > "$OUT/test-classes/com/android/tools/test_config.properties"
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for d in stubs/native/*/; do [ -d "$d" ] && gcc -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" -o "$OUT/native/lib$(basename "$d").so" "$d"*.c; done
java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path="$OUT/native" -Xmx2g --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "$OUT/test-classes:$OUT/classes:$CP" org.junit.runner.JUnitCore "${tests[@]}"
