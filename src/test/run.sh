#!/usr/bin/env bash
# Builds the app, starts it beside the stand-in of WSO2 Identity Server and checks its jobs over HTTP.
cd "$(dirname "$0")/../.." && mvn -B -q package || exit 1
java stubs/IdentityServer.java & idp=$!
mvn -B jetty:run > target/jetty.log 2>&1 & app=$!
trap 'kill $idp $app' EXIT
url=http://localhost:8080 jar=target/cookies pass=0 fail=0
while kill -0 $app && ! curl -s -o /dev/null $url; do sleep 1; done
get() { curl -s -b $jar -c $jar "$@"; }
post() { args=(); while read -r field; do args+=(--data-urlencode "$field"); done < <(sed -n 's/.*name="\([^"]*\)" value="\([^"]*\)".*/\1=\2/p'); get "${args[@]}" "$@"; }
check() { if [ $? = 0 ]; then pass=$((pass+1)); else fail=$((fail+1)); echo "falla: $1"; fi; }

[[ $(get -o /dev/null -w '%{redirect_url}' $url/callback) == $url/index.jsp ]]; check "callback sin sesion"
get -o /dev/null $url/index.jsp
[[ $(get -o /dev/null -w '%{redirect_url}' $url/callback) == $url/index.jsp && $(get -i $url/index.jsp) == *Set-Cookie* ]] \
  && grep -q "destroy listener MiSSOAgentHttpSessionListener" target/jetty.log; check "callback sin bean invalida la sesion"
login=$(get -o /dev/null -w '%{redirect_url}' $url/samlsso)
[[ $(get "$login" | post --data-urlencode user=maria "${login%%\?*}" | post -o /dev/null -w '%{redirect_url}' $url/samlsso) == $url/home.jsp \
  && $(get $url/home.jsp) == *maria* ]]; check "inicio de sesion"
[[ $(get -o /dev/null -w '%{redirect_url}' $url/logout) == $url/index.jsp && $(get $url/home.jsp) != *maria* ]]; check "logout"
echo "$pass passed, $fail failed"
[ $fail = 0 ]
