#!/usr/bin/env bash
# Called by app/pom.xml (exec-maven-plugin, generate-sources). Runs Debian's aapt (v1)
# once over <src/main>/res + every AAR's res/ (unpacked by aar-deps) and writes
#  - target/generated-sources/r/<app package>/R.java: the app's R, final ids
#    (so Kotlin `when (id) { R.id.x -> }` compiles);
#  - target/generated-sources/r/<library package>/R.java: one slim R per library, with
#    just the names in that AAR's R.txt and the app's (final) values, as AGP does;
#  - target/generated-sources/r/<stand-in package>/R.java: for each folder of stubs/ that
#    carries res/ and an AndroidManifest.xml naming its package, a copy of the app's R;
#  - target/resources.ap_: the binary resources APK (resources.arsc, compiled XML,
#    AndroidManifest.xml, src/main/assets) that Robolectric loads (test_config.properties).
# Usage: android-res.sh <src/main dir> <build dir> <aar-deps aars dir> <framework-res.apk> <stubs dir>
set -euo pipefail
main=$1
out=$2
aars=$3
framework=$4
stubs=$5
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }
[ -f "$aars/res-dirs.txt" ] || { echo "$aars/res-dirs.txt missing: build from the root pom (aar-deps first)" >&2; exit 1; }

gen=$out/generated-sources/r
rm -rf "$gen" "$out/r-txt"
mkdir -p "$gen" "$out/r-txt"
assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")

# the app's res first: on a clash the first -S wins
res_dirs=("$main/res")
extra=()
for m in "$stubs"/*/AndroidManifest.xml; do
  [ -d "$(dirname "$m")/res" ] || continue
  res_dirs+=("$(dirname "$m")/res")
  extra+=("$(tr '\n' ' ' < "$m" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')")
done
extra_args=()
[ ${#extra[@]} -gt 0 ] && extra_args=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
while IFS= read -r r; do res_dirs+=("$r"); done < "$aars/res-dirs.txt"

# aapt v1 can't resolve a forward "@id/x" (x declared by a later "@+id/x" in the same
# file, as material's layouts do): declare every "@+id/" name up front.
ids=$out/generated-res/ids
mkdir -p "$ids/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' --include='*.xml' "${res_dirs[@]}" \
    | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$ids/values/ids.xml"
res_dirs+=("$ids")

res_args=()
for r in "${res_dirs[@]}"; do res_args+=(-S "$r"); done

aapt package -f -m --auto-add-overlay \
  -M "$main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" \
  "${assets[@]}" \
  "${extra_args[@]}" \
  -J "$gen" \
  --output-text-symbols "$out/r-txt" \
  -F "$out/resources.ap_"

# library R classes: names from each AAR's R.txt, values from the app's R.txt
n=0
while read -r pkg rtxt; do
  dir=$gen/${pkg//.//}
  mkdir -p "$dir"
  awk -v pkg="$pkg" '
    FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; jt[$2 " " $3] = $1; next }
    { k = $2 " " $3
      if (!(k in val) || (k in seen)) next
      seen[k] = 1
      if (!($2 in types)) { types[$2] = 1; order[++nt] = $2 }
      v = val[k]; gsub(/[{}]/, "", v)
      body[$2] = body[$2] "    public static final " jt[k] " " $3 " = " (jt[k] == "int[]" ? "{" v "}" : v) ";\n" }
    END {
      print "package " pkg ";"
      print "public final class R {"
      for (i = 1; i <= nt; i++) {
        print "  public static final class " order[i] " {"
        printf "%s", body[order[i]]
        print "  }"
      }
      print "}"
    }' "$out/r-txt/R.txt" $rtxt > "$dir/R.java"
  n=$((n + 1))
done < <(sort "$aars/r-packages.txt" | awk '{ r[$1] = r[$1] " " $2 } END { for (p in r) print p r[p] }')
echo "android-res: aapt linked ${#res_dirs[@]} res dirs; R.java for the app + $n library packages"
