#!/usr/bin/env bash
# Runs in Maven's generate-sources: the sources less build/left-out.txt, the AARs' classes and res,
# then Debian's aapt makes R (for the app and each package that imports R) and the resource apk.
set -eu
B="$1"
LEFT_OUT="${2:-build/left-out.txt}"
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. sources
rm -rf "$B/java"; mkdir -p "$B"
cp -r src/main/java "$B/java"
grep -v '^\s*#' "$LEFT_OUT" | sed '/^\s*$/d' | while read -r f; do rm -f "$B/java/$f"; done

# 2. AARs: classes into the class folders, res kept for aapt
unpack() { # $1 folder of .aar files, $2 class folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        [ "$1" != "$B/test-aar" ] || [ ! -e "$B/aar/$(basename "$aar")" ] || continue
        local name x; name=$(basename "$aar" .aar); x="$B/aar-x/$name"
        if [ ! -d "$x" ]; then
            mkdir -p "$x"; unzip -qo "$aar" -d "$x"
            # aapt v1 syntax for library res (only these copies are touched)
            if [ -d "$x/res" ]; then
                grep -rl '<id name=' "$x/res" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
                grep -rl 'name="android:' "$x/res/values" 2>/dev/null | xargs -r sed -i -E 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g; s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
                grep -rl '"@id/' "$x/res" 2>/dev/null | grep '/layout' | xargs -r sed -i 's#"@id/#"@+id/#g'
            fi
        fi
        for j in "$x/classes.jar" "$x"/libs/*.jar; do
            [ -e "$j" ] && { unzip -qo "$j" -d "$2" || [ $? -eq 11 ]; rm -f "$2/META-INF/MANIFEST.MF"; }
        done
    done
    return 0
}
unpack "$B/aar" "$B/classes"
unpack "$B/test-aar" "$B/test-classes"

# 3. aapt: the app's res first, so it wins
R="$B/generated-sources/r"; rm -rf "$R"; mkdir -p "$R"
args=(-S src/main/res)
pkgs=()
for aar in "$B"/aar/*.aar; do
    x="$B/aar-x/$(basename "$aar" .aar)"
    [ -d "$x/res" ] && args+=(-S "$x/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ -f "$x/R.txt" ] && pkgs+=("$p:$x/R.txt")
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${args[@]}" \
    -J "$R" --output-text-symbols "$R" -F "$B/resources.ap_" 2>&1 | grep -v 'Invalid ID 0x00000000' || true
[ -f "$R/com/normevik/elink/R.java" ] || { echo "aapt made no R"; exit 1; }

# 4. the same R in each own package that imports R
APP_R="$R/com/normevik/elink/R.java"
{ grep -rhE '^import [A-Za-z0-9_.]+\.R;?\s*$' "$B/java" stubs/java 2>/dev/null | sed -E 's/^import //; s/\.R;?\s*$//'
  # files that use their own package's R without an import
  grep -rlE '(^|[^A-Za-z0-9_.])R\.(layout|id|string|color|drawable|mipmap|menu|array|style|dimen|anim|raw|xml|styleable)\.' "$B/java" stubs/java 2>/dev/null |
      xargs -r grep -LE '^import [A-Za-z0-9_.]+\.R;?$' | xargs -r sed -n -E 's/^package ([A-Za-z0-9_.]+);?.*/\1/p'
} | sort -u |
while read -r p; do
    [ "$p" = com.normevik.elink ] && continue
    case "$p" in androidx.*|com.google.*|com.bumptech.*|pub.devrel.*) continue;; esac
    mkdir -p "$R/${p//.//}"
    sed "s/^package com.normevik.elink;/package $p;/" "$APP_R" > "$R/${p//.//}/R.java"
done

# 5. a small R for each library package, from its R.txt with the app's ids
python3 - "$R" "${pkgs[@]}" <<'PY'
import os, sys
out = sys.argv[1]
ids = {}
for line in open(os.path.join(out, 'R.txt')):
    t = line.split(' ', 3)
    ids[(t[1], t[2])] = (t[0], t[3].strip())
done = set()
for arg in sys.argv[2:]:
    pkg, rtxt = arg.split(':', 1)
    if pkg in done or pkg == 'com.normevik.elink':
        continue
    done.add(pkg)
    classes = {}
    for line in open(rtxt):
        t = line.split(' ', 3)
        if len(t) < 4 or (t[1], t[2]) not in ids:
            continue
        kind, value = ids[(t[1], t[2])]
        classes.setdefault(t[1], []).append('    public static final %s %s = %s;' % (kind, t[2], value))
    d = os.path.join(out, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % pkg)
        for c, fields in classes.items():
            f.write('  public static final class %s {\n%s\n  }\n' % (c, '\n'.join(fields)))
        f.write('}\n')
PY
