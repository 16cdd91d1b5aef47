#!/bin/bash
# The team's compile check: builds the whole tree (resources, R, Kotlin, javac) and prints the errors compactly.
#   tools/check.sh            all errors
#   tools/check.sh PATTERN    only the error lines matching PATTERN (grep -E), e.g. 'ui/editor|app/editor'
# Full log: /tmp/team/last-build.log. Builds are serialised with flock /tmp/team/build.lock.
cd "$(dirname "$0")/.." || exit 2
dir=/tmp/team; [ -d "$dir" ] || dir=target
log=$dir/last-build.log
exec 9>"$dir/build.lock"
flock 9
t0=$(date +%s)
mvn -o -q -B compile > "$log.tmp" 2>&1
rc=$?
mv -f "$log.tmp" "$log"
root="$(pwd)/"
out=$(sed -nE \
    -e "s#^(\[ERROR\] |e: )file://${root}([^ ]+) (.*)#\2 \3#p" \
    -e "s#^\[ERROR\] ${root}([^ ]+\.java):\[([0-9]+),([0-9]+)\] (.*)#\1:\2:\3 \4#p" \
    -e 's#^(AAPT: .*)#\1#p' "$log" | awk '!seen[$0]++' | sort -s -t: -k1,1 -k2,2n -k3,3n)
[ -n "$1" ] && out=$(grep -E -- "$1" <<<"$out")
[ -n "$out" ] && echo "$out"
n=$(grep -c . <<<"$out")
if [ $rc -eq 0 ]; then
    echo "BUILD OK ($(( $(date +%s) - t0 )) s)"
else
    if [ "$n" -eq 0 ] && [ -z "$1" ]; then grep -E '^\[ERROR\]|FAILED|Exception' "$log" | head -20; fi
    echo "BUILD FAILED: $n error line(s)${1:+ matching '$1'} ($(( $(date +%s) - t0 )) s); full log $log"
fi
exit $rc
