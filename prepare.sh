#!/usr/bin/env bash
# Runs at generate-sources (pom.xml, execution "prepare"):
#  1. unpacks the AARs that maven-dependency-plugin copied: their classes go to target/classes (main) or
#     target/test-classes (test), their res/ and manifests stay in target/aar/<name>/ for aapt; ARouter's
#     classes are jetified (jetify.py), as the Android build does for a support-library user;
#  2. copies src/main/java into target/src, less the files and folders left out (third argument, paths
#     relative to src/main/java, globs allowed, "+path" taking a path back in; README, "Left out", says why);
#  3. runs aapt: R for the app package and for every package the sources take an R from, and the
#     resource apk (target/resources.ap_) that Robolectric reads.
set -euo pipefail
base=$1
target=$2
left_out=$3
framework=/usr/share/android-framework-res/framework-res.apk

# 1. AARs
if [ ! -f "$target/aar/.done" ]; then
  rm -rf "$target/aar"
  for scope in main test; do
    classes="$target/classes"
    [ "$scope" = test ] && classes="$target/test-classes"
    mkdir -p "$classes"
    for aar in "$target"/aar-files/$scope/*.aar; do
      [ -f "$aar" ] || continue
      dir="$target/aar/$(basename "$aar" .aar)"
      mkdir -p "$dir"
      (cd "$dir" && jar xf "$aar")
      if [ -f "$dir/classes.jar" ]; then
        (cd "$classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
      fi
      case $aar in */arouter-api-*) python3 "$base/jetify.py" "$classes/com/alibaba/android/arouter" ;; esac
      # aapt v1 reads <item type="id"/>, not aapt2's <id/>, and takes no format for a framework attr.
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      fi
    done
  done
  touch "$target/aar/.done"
fi

# 2. Sources
rm -rf "$target/src"
cp -a "$base/src/main/java" "$target/src"
for entry in $left_out; do
  case $entry in +*) continue ;; esac
  (cd "$target/src" && rm -rf -- $entry)
done
# An entry "+path" takes a file or folder back in, out of a folder left out above.
for entry in $left_out; do
  case $entry in +*) ;; *) continue ;; esac
  (cd "$base/src/main/java" && cp -a --parents -- ${entry#+} "$target/src/")
done

# 3. aapt
manifest="$base/src/main/AndroidManifest.xml"
app_pkg=$(grep -o ' package="[^"]*"' "$manifest" | head -1 | sed -E 's/.*"(.*)"/\1/')
res_args=(-S "$base/src/main/res")
[ -d "$base/src/main/assets" ] && res_args+=(-A "$base/src/main/assets")
pkgs=()
for dir in "$target"/aar/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkgs+=("$(grep -o ' package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | sed -E 's/.*"(.*)"/\1/')")
done
# Packages whose R the sources name: imported, written out in full, or used bare in the file's own package.
src_dirs=("$target/src")
[ -d "$base/stubs" ] && src_dirs+=("$base/stubs")
while read -r p; do pkgs+=("$p"); done < <(
  {
    grep -rhoE '^import [a-zA-Z0-9_.]+\.R;' "${src_dirs[@]}" | sed -E 's/^import (.*)\.R;/\1/'
    grep -rhoE '\b[a-z][a-z0-9_]*(\.[a-z0-9_]+)+\.R\.[a-z]+\.' "${src_dirs[@]}" | sed -E 's/\.R\.[a-z]+\.$//'
    grep -rlE '(^|[^.A-Za-z0-9_])R\.[a-z]+\.[A-Za-z_]' "${src_dirs[@]}" | xargs -r grep -LE '^import [a-zA-Z0-9_.]+\.R;' \
      | xargs -r sed -n -E 's/^package ([a-zA-Z0-9_.]+).*/\1/p'
  } | sort -u)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$app_pkg" | sort -u | paste -sd: -)

rm -rf "$target/generated-sources/aapt"
mkdir -p "$target/generated-sources/aapt"
assets_args=(); if [ -d "$base/src/main/assets" ]; then assets_args=(-A "$base/src/main/assets"); fi
if ! aapt package -f -m --auto-add-overlay -M "$manifest" "${res_args[@]}" "${assets_args[@]}" -I "$framework" \
    -J "$target/generated-sources/aapt" --extra-packages "$extra" -F "$target/resources.ap_" \
    > "$target/aapt.log" 2>&1; then
  cat "$target/aapt.log"
  exit 1
fi

# 4. The stand-in servers' address (stubs/standin): a hosts file that points every host the code names at one
#    loopback address (one per checkout, so that two checkouts can test at once), and a certificate for those
#    hosts from a stand-in CA that the test JVM trusts (surefire's argLine names both).
standin="$target/standin"
if [ ! -f "$standin/hosts" ]; then
  mkdir -p "$standin"
  sum=$(printf '%s' "$base" | cksum | cut -d' ' -f1)
  ip="127.$(( sum % 200 + 10 )).$(( sum / 200 % 250 + 1 )).$(( sum / 50000 % 250 + 1 ))"
  hosts=$(grep -rhoE '[a-zA-Z0-9][a-zA-Z0-9.-]*\.example\b' "$base/src/main/java" | sort -u)
  echo "$ip" $hosts > "$standin/hosts"
  san=$(printf 'dns:%s,' $hosts)
  pass=standin
  keytool -genkeypair -alias ca -keyalg RSA -keysize 2048 -dname "CN=Stand-in CA" -ext bc:c -validity 3650 \
    -keystore "$standin/ca.p12" -storetype PKCS12 -storepass $pass >/dev/null 2>&1
  keytool -exportcert -alias ca -keystore "$standin/ca.p12" -storepass $pass -rfc -file "$standin/ca.crt" >/dev/null 2>&1
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -dname "CN=stand-in" -validity 3650 \
    -keystore "$standin/server.p12" -storetype PKCS12 -storepass $pass >/dev/null 2>&1
  keytool -certreq -alias server -keystore "$standin/server.p12" -storepass $pass -file "$standin/server.csr" >/dev/null 2>&1
  keytool -gencert -alias ca -keystore "$standin/ca.p12" -storepass $pass -infile "$standin/server.csr" \
    -outfile "$standin/server.crt" -ext "SAN=${san%,},ip:$ip" -validity 3650 >/dev/null 2>&1
  keytool -importcert -alias ca -file "$standin/ca.crt" -keystore "$standin/server.p12" -storepass $pass -noprompt >/dev/null 2>&1
  keytool -importcert -alias server -file "$standin/server.crt" -keystore "$standin/server.p12" -storepass $pass -noprompt >/dev/null 2>&1
  keytool -importcert -alias ca -file "$standin/ca.crt" -keystore "$standin/trust.p12" -storetype PKCS12 \
    -storepass $pass -noprompt >/dev/null 2>&1
fi
