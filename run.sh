#!/bin/bash
# ./run.sh test                 builds the app and runs its tests
# ./run.sh start ACTIONS [DATA] builds the app, then launches it under Robolectric and plays ACTIONS
# Both start the stand-in server (stubs/backend.py) with a copy of DATA (JSON), and point the app's
# fixed hosts at it through JVM settings: a hosts file and a trust store made here.
set -e
cd "$(dirname "$0")"
tls=target/tls data=target/backend/data.json
mkdir -p $tls target/backend
echo "127.0.0.1 app-service.example account-service.example media-host.example" > $tls/hosts
if [ ! -f $tls/trust.p12 ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost -keyout $tls/key.pem -out $tls/cert.pem \
    -addext subjectAltName=DNS:app-service.example,DNS:account-service.example,DNS:media-host.example 2>/dev/null
  keytool -importcert -noprompt -alias backend -file $tls/cert.pem -keystore $tls/trust.p12 -storetype PKCS12 -storepass changeit >/dev/null
fi
case "$1" in
  test) cp src/test/backend-data.json $data; args=(test) ;;
  start) if [ -n "$3" ]; then cp "$3" $data; else echo '{}' > $data; fi
         args=(-q test -Dtest=Driver -Dsurefire.failIfNoSpecifiedTests=false "-Dactions=$(realpath "$2")") ;;
  *) sed -n '2,3p' "$0"; exit 2 ;;
esac
rm -rf target/backend/media
python3 stubs/backend.py $tls/cert.pem $tls/key.pem $data > target/backend/log.txt 2>&1 &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; do kill -0 $server; sleep 0.2; done
mvn -B "${args[@]}"
