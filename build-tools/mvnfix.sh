#!/bin/bash
# Developer helper, not used by the build: after fixpoint.sh, runs the Maven compile and adds every
# file that still fails (errors javac reports only in its later phases) to the excludes, until it compiles.
top=$(git rev-parse --show-toplevel); cd "$top"
for i in $(seq 1 8); do
  mvn -q -o compile > target/mf-out.txt 2>&1 && { echo "compiles"; exit 0; }
  grep -o 'src/main/java/[^:]*\.java' target/mf-out.txt | sed 's#^src/main/java/##' | sort -u > target/mf-bad.txt
  [ -s target/mf-bad.txt ] || { tail -20 target/mf-out.txt; exit 1; }
  echo "pass $i: $(wc -l < target/mf-bad.txt) more"; cat target/mf-bad.txt >> target/fp-excl.txt
  sort -u target/fp-excl.txt -o target/fp-excl.txt; python3 build-tools/set-excludes.py target/fp-excl.txt
done
