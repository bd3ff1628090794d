#!/bin/bash
# Developer helper, not used by the build: finds the largest set of src/main/java files that
# compiles (drops every file with an error and tries again until none is left), then writes the
# rest into the compiler <excludes> of pom.xml. The errors of the first pass are in target/fp-errors.txt.
# usage: build-tools/fixpoint.sh            (all files under src/main/java)
top=$(git rev-parse --show-toplevel); cd "$top"
find src/main/java -name '*.java' | sort > target/fp-all.txt
cp target/fp-all.txt target/fp-cur.txt
for i in $(seq 1 15); do
  build-tools/jc.sh target/fp-cur.txt target/fp-out > target/fp-err.txt
  [ $i = 1 ] && cp target/fp-err.txt target/fp-errors.txt
  n=$(grep -c ': error:' target/fp-err.txt)
  echo "pass $i: $(wc -l < target/fp-cur.txt) files, $n errors"
  [ "$n" = 0 ] && break
  grep ': error:' target/fp-err.txt | cut -d: -f1 | sed "s#^$top/##" | sort -u > target/fp-bad.txt
  grep -vxF -f target/fp-bad.txt target/fp-cur.txt > target/fp-next.txt; mv target/fp-next.txt target/fp-cur.txt
done
grep -vxF -f target/fp-cur.txt target/fp-all.txt | sed 's#^src/main/java/##' > target/fp-excl.txt
python3 build-tools/set-excludes.py target/fp-excl.txt
echo "$(wc -l < target/fp-cur.txt) compile, $(wc -l < target/fp-excl.txt) excluded"
