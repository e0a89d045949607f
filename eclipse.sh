#!/usr/bin/env bash
# Builds the plug-in, assembles an Eclipse IDE around it in target/eclipse and starts the
# workbench on the given workspace. Further arguments go to the Eclipse launcher, e.g.
#   ./eclipse.sh /tmp/ws -application org.eclipse.cdt.stub.runTemplateProcess ...
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
workspace=${1:-$root/target/workspace}
shift || true

if [ -z "${JAVA_HOME:-}" ] || ! "$JAVA_HOME/bin/java" -version 2>&1 | grep -qE 'version "(2[1-9]|[3-9][0-9])'; then
  JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-*-jdk-* | sort -V | tail -n 1)
fi
export JAVA_HOME
java="$JAVA_HOME/bin/java"

(cd "$root" && mvn -B -q package -DskipTests)

install=$root/target/eclipse
rm -rf "$install" && mkdir -p "$install/plugins" "$install/configuration"
cd "$root/target"

# Bundle-SymbolicName and Bundle-Version of a jar, or nothing when it has no OSGi headers.
headers() {
  python3 - "$1" <<'PY'
import sys, zipfile, re
try:
    text = zipfile.ZipFile(sys.argv[1]).read("META-INF/MANIFEST.MF").decode("utf-8", "replace")
except KeyError:
    sys.exit(0)
text = re.sub(r"\r?\n ", "", text)
h = dict(l.split(":", 1) for l in text.splitlines() if ":" in l)
if "Bundle-SymbolicName" in h:
    print(h["Bundle-SymbolicName"].split(";")[0].strip(), h.get("Bundle-Version", "0.0.0").strip())
PY
}

# The jars without OSGi headers, wrapped with bnd, every package exported.
wrap() { # jar bsn version package-version
  printf 'Export-Package: *;version=%s\nImport-Package: *;resolution:=optional\n' "$4" > wrap.bnd
  "$java" -jar tools/bnd.jar wrap -f -b "$2" -v "$3" -p wrap.bnd -o "$install/plugins/$2_$3.jar" "$1"
}

for jar in platform/*.jar bundles/*.jar; do
  read -r bsn version < <(headers "$jar") || true
  if [ -n "${bsn:-}" ]; then
    cp "$jar" "$install/plugins/${bsn}_${version}.jar"
  else
    case "$(basename "$jar")" in
      batik-*-1.19.jar) name=$(basename "$jar" -1.19.jar); wrap "$jar" "org.apache.batik.${name#batik-}" 1.19.0 1.19.0 ;;
      xmlgraphics-commons-2.11.jar) wrap "$jar" org.apache.xmlgraphics 2.11.0 2.11.0 ;;
      xml-apis-ext-1.3.04.jar) wrap "$jar" org.w3c.css.sac 1.3.4 1.3.0 ;;
      *) echo "left out (no OSGi headers): $jar" >&2 ;;
    esac
  fi
  bsn=
done

bundles=()
for jar in "$install"/plugins/*.jar; do
  name=$(basename "$jar" .jar)
  case "$name" in
    org.eclipse.osgi_*|org.eclipse.equinox.launcher_*) continue ;;
    org.eclipse.equinox.common_*|org.apache.felix.scr_*|org.eclipse.equinox.event_*) start=@2:start ;;
    org.eclipse.core.runtime_*) start=@start ;;
    *) start= ;;
  esac
  bundles+=("reference:file:$name.jar$start")
done
cat > "$install/configuration/config.ini" <<INI
osgi.bundles=$(IFS=,; echo "${bundles[*]}")
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
INI

export PATH="$root/stubs/bin:$PATH"
cd "$install"
exec "$java" -jar plugins/org.eclipse.equinox.launcher_*.jar -configuration "$install/configuration" \
  -data "$workspace" -consoleLog "$@"
