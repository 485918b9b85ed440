#!/usr/bin/env bash
# Developer helper: runs `mvn -B test` on a private copy of the work tree (its own target/ and its
# own server port), so that several developers can test at once.
# usage: tools/test-in-copy.sh NAME [-Dtest=SomeTest ...]
set -uo pipefail
cd "$(dirname "$0")/.."
name=$1; shift
copy=/tmp/copy-$name
port=$(( 20000 + $(echo "$name" | cksum | cut -d' ' -f1) % 10000 ))
mkdir -p "$copy"
find "$copy" -mindepth 1 -maxdepth 1 ! -name target -exec rm -rf {} +
tar -c --exclude=./target --exclude=./.git . | tar -x -C "$copy"
sed -i "s/127.0.0.1:18080/127.0.0.1:$port/g" "$copy/src/main/res/values/config.xml"
cd "$copy" && mvn -B test -Dsurefire.failIfNoSpecifiedTests=false "$@" > "$copy.log" 2>&1
rc=$?
grep -E 'Tests run:|FAIL|ERROR\]|BUILD' "$copy.log" | head -${TAIL:-60}
echo "full log: $copy.log (rc=$rc); reports: $copy/target/surefire-reports"
exit $rc
