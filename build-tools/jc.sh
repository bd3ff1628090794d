#!/bin/bash
# Developer helper, not used by the build: a quick javac over a list of files of src/main/java
# (plus every stand-in under stubs/src/main/java), against the AAR/jar class path and the aapt R.
# Run `mvn -q generate-sources` first (and again after resource or pom changes).
# usage: build-tools/jc.sh <filelist> <outdir>     prints javac's messages
top=$(git rev-parse --show-toplevel); cd "$top"
list=$(readlink -f "$1"); out=$(readlink -m "$2")
if [ ! -f target/cp.txt ] || [ pom.xml -nt target/cp.txt ]; then
  mvn -q dependency:build-classpath -Dmdep.includeScope=compile -Dmdep.outputFile=target/cp.txt >/dev/null
fi
if [ ! -d target/rcls ] || [ -n "$(find target/generated-sources/aapt -name R.java -newer target/rcls | head -1)" ]; then
  rm -rf target/rcls; mkdir -p target/rcls
  javac -nowarn -encoding UTF-8 -d target/rcls $(find target/generated-sources/aapt -name R.java) || exit 1
  touch target/rcls
fi
aarjars=$(find target/aars -path '*/classes.jar' -o -path '*/libs/*.jar' | tr '\n' ':')
find stubs/src/main/java -name '*.java' 2>/dev/null > target/jc-stubs.txt
rm -rf "$out"; mkdir -p "$out"
# the AutoValue processor, as in the Maven build
ap=$(ls ~/.m2/repository/com/google/auto/value/auto-value/1.10.4/auto-value-1.10.4.jar 2>/dev/null)
if [ -n "$ap" ]; then proc="-processorpath $ap"; else proc="-proc:none"; fi
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 $proc -implicit:none -d "$out" -s "$out" \
  -cp "target/rcls:${aarjars}$(cat target/cp.txt)" @"$list" @target/jc-stubs.txt 2>&1
