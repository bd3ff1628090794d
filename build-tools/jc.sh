#!/bin/bash
# quick javac over a file list (for finding what compiles); not part of the build
# usage: jc.sh filelist outdir
CP=/tmp/rcls:/work/main/target/classes:$(cat /tmp/cp.txt)
mkdir -p $2
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -implicit:none -d $2 -cp "$CP" @$1 2>&1
