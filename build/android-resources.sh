#!/bin/bash
# The Android part of the build, run by Maven (exec-maven-plugin) after the AARs are copied to aar-files/:
#  1. each AAR's classes (classes.jar, libs/*.jar) go into the output folder, where both compilers see them;
#  2. Debian's aapt links src/main/res with every AAR's res/ (a copy, with aapt2-only forms rewritten)
#     against the framework's resources, writes R for the app and for each library package, and the
#     resource apk that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
BUILD=${1:?build folder}
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$BUILD/classes" "$BUILD/aar-res" "$BUILD/generated-sources/r" "$BUILD/test-classes/com/android/tools"

for aar in "$BUILD"/aar-files/*.aar; do
  dir="$BUILD/aars/$(basename "$aar" .aar)/"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
  fi
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$BUILD/classes"; fi
  done
done
rm -f "$BUILD"/classes/META-INF/*.SF "$BUILD"/classes/META-INF/*.RSA "$BUILD"/classes/META-INF/*.DSA

# copies of the AARs' res/ in the forms aapt reads; prints "-S dir" arguments and the package list
python3 - "$BUILD" > "$BUILD/aar-res/args" <<'EOF'
import os, re, shutil, sys
build = sys.argv[1]
packages, dirs = [], []
for name in sorted(os.listdir(os.path.join(build, "aars"))):
    src = os.path.join(build, "aars", name)
    manifest = os.path.join(src, "AndroidManifest.xml")
    if os.path.exists(manifest):
        m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
        if m and m.group(1) not in packages:
            packages.append(m.group(1))
    res = os.path.join(src, "res")
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    out = os.path.join(build, "aar-res", name)
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(res, out)
    for folder in os.listdir(out):
        for f in os.listdir(os.path.join(out, folder)):
            path = os.path.join(out, folder, f)
            if not f.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
            new = "\n".join(l for l in new.split("\n") if "android:lStar" not in l)
            def styleable(m):
                seen, lines = set(), []
                for line in m.group(0).split("\n"):
                    a = re.search(r'<attr[^>]*name="([^"]+)"', line)
                    if a:
                        if a.group(1) in seen and line.strip().endswith("/>"):
                            continue
                        seen.add(a.group(1))
                        if a.group(1).startswith("android:"):
                            line = re.sub(r'\s*format="[^"]*"', "", line)
                    lines.append(line)
                return "\n".join(lines)
            new = re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, new, flags=re.S)
            if folder.startswith("layout"):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(path, "w", encoding="utf-8").write(new)
    dirs.append(out)
# an attr that a declare-styleable names but nothing defines (aapt2 takes it, aapt does not) is defined here
defined, named = set(), {}
for out in dirs:
    for folder in os.listdir(out):
        if not folder.startswith("values"):
            continue
        for f in os.listdir(os.path.join(out, folder)):
            text = open(os.path.join(out, folder, f), encoding="utf-8").read()
            styleables = "".join(re.findall(r'<declare-styleable.*?</declare-styleable>', text, flags=re.S))
            outside = re.sub(r'<declare-styleable.*?</declare-styleable>', '', text, flags=re.S)
            for m in re.finditer(r'<attr\b[^>]*name="([^"]+)"', outside):
                defined.add(m.group(1))
            for m in re.finditer(r'<attr\b([^>]*?)(/?)>', styleables):
                name = re.search(r'name="([^"]+)"', m.group(1))
                if not name or name.group(1).startswith("android:"):
                    continue
                if "format=" in m.group(1) or m.group(2) != "/":
                    defined.add(name.group(1))
                else:
                    named.setdefault(name.group(1), out)
missing = sorted(n for n in named if n not in defined)
if missing:
    with open(os.path.join(dirs[0], "values", "aapt_undefined_attrs.xml"), "w", encoding="utf-8") as out:
        out.write("<resources>\n" + "".join('<attr name="%s" format="reference|string|integer|dimension|boolean|color|float|fraction"/>\n' % n for n in missing) + "</resources>\n")
print(" ".join("-S " + d for d in dirs))
print(":".join(p for p in packages if p != "de.dorderia.nwzkompakt"))
EOF
S_ARGS=$(sed -n 1p "$BUILD/aar-res/args")
PACKAGES=$(sed -n 2p "$BUILD/aar-res/args")

rm -rf "$BUILD/generated-sources/r"; mkdir -p "$BUILD/generated-sources/r"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" $S_ARGS \
  --extra-packages "$PACKAGES" -I "$FRAMEWORK" -J "$BUILD/generated-sources/r" -F "$BUILD/resources.ap_"

# core's compiled classes read ColorStateListItem_android_lStar (API 31), dropped above: it takes lStar's index
find "$BUILD/generated-sources/r" -name R.java -exec \
  sed -i -E 's/^(\s*public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);)/\1 public static final int ColorStateListItem_android_lStar=\3;/' {} +

cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$BUILD/resources.ap_
android_custom_package=de.dorderia.nwzkompakt
EOF
