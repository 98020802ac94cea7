#!/usr/bin/env bash
# Stand-in campus backend (stubs/server): the build-time setting that points the app at it.
# Makes, under target/server/ (run from the project folder, by Maven in generate-test-resources):
#   hosts           every *.example host that the code names -> ADDRESS (-Djdk.net.hosts.file)
#   server.p12      the server's key and self-signed certificate, a SAN for each of those hosts
#                   and a wildcard for each parent domain (password "standin")
#   truststore.p12  the JDK's CA certificates plus that certificate (-Djavax.net.ssl.trustStore)
# Does nothing when the files exist and the host list has not changed.
# Usage: bash stubs/server/setup.sh [JAVA_HOME [ADDRESS]]   (ADDRESS: a loopback address, 127.0.0.1 by default)
set -euo pipefail
java_home=${1:-$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")}
address=${2:-127.0.0.1}
out=target/server
pass=standin
mkdir -p $out

# The hosts: those of the URLs in the code, stand-ins and resources. Outside vendors' hosts
# (openspeech.cn, google.com, ...) are not *.example and stay out.
hosts=$(grep -rhoIE 'https?://[A-Za-z0-9.-]+' src/main stubs 2>/dev/null | sed -E 's#^https?://##' \
  | grep -E '(^|\.)example$' | sort -u)
hosts_key="$address $hosts"
if [ -f $out/hosts.list ] && [ "$hosts_key" = "$(cat $out/hosts.list)" ] \
   && [ -f $out/server.p12 ] && [ -f $out/truststore.p12 ] && [ -f $out/hosts ]; then
  exit 0
fi

{
  echo "127.0.0.1 localhost"
  echo "127.0.0.1 $(hostname)"
  for h in $hosts; do echo "$address $h"; done
} > $out/hosts

san=$(for h in $hosts; do
        echo "dns:$h"
        case $h in *.*.*) echo "dns:*.${h#*.}";; esac
      done | sort -u | paste -sd, -)

rm -f $out/server.p12 $out/truststore.p12 $out/server.crt
keytool -genkeypair -alias campus -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=campus.example, O=Stand-in campus server" -ext "SAN=$san" \
  -keystore $out/server.p12 -storetype PKCS12 -storepass $pass -keypass $pass 2>/dev/null
keytool -exportcert -alias campus -keystore $out/server.p12 -storepass $pass -rfc -file $out/server.crt 2>/dev/null
if [ -f "$java_home/lib/security/cacerts" ]; then
  keytool -importkeystore -noprompt -srckeystore "$java_home/lib/security/cacerts" -srcstorepass changeit \
    -destkeystore $out/truststore.p12 -deststoretype PKCS12 -deststorepass $pass >/dev/null 2>&1 || true
fi
keytool -importcert -noprompt -alias standin-campus -file $out/server.crt \
  -keystore $out/truststore.p12 -storetype PKCS12 -storepass $pass >/dev/null 2>&1
echo "$hosts_key" > $out/hosts.list
echo "stand-in server: certificate for $(echo "$hosts" | wc -l) hosts in $out"
