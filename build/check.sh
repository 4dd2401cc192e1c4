#!/usr/bin/env bash
# For the developers: compiles ALL sources (src/main/java, stubs/java, R) with javac and kotlinc,
# ignoring build/left-out.txt, and writes every error to target-check-$1/errors.txt, so that the errors
# of one package can be read while others still fail to compile.
#   bash build/check.sh NAME          (NAME keeps the folders of several checks apart)
#   grep 'com/normevik/greendaolib' target-check-NAME/errors.txt
set -u
# one check at a time on this 2-core machine
exec 9>/tmp/elink-check.lock; flock 9
cd "$(dirname "$0")/.."
N="${1:-me}"; B="$PWD/target-check-$N"
mkdir -p "$B"; : > "$B/empty-left-out.txt"
mvn -B -q -o -Dbuild.dir="$B" -Dleft.out="$B/empty-left-out.txt" generate-sources > "$B/prepare.log" 2>&1 || { cat "$B/prepare.log" | tail -30; echo "prepare failed (resources?)"; exit 1; }
[ -f "$B/cp.txt" ] || mvn -B -q -o -Dbuild.dir="$B" dependency:build-classpath -Dmdep.outputFile="$B/cp.txt" >/dev/null 2>&1
CP="$B/classes:$(cat "$B/cp.txt")"
M=~/.m2/repository/org/jetbrains
KC="$M/kotlin/kotlin-compiler-embeddable/2.2.21/kotlin-compiler-embeddable-2.2.21.jar:$M/kotlin/kotlin-stdlib/2.2.21/kotlin-stdlib-2.2.21.jar:$M/kotlin/kotlin-script-runtime/2.2.21/kotlin-script-runtime-2.2.21.jar:$M/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$M/kotlin/kotlin-daemon-embeddable/2.2.21/kotlin-daemon-embeddable-2.2.21.jar:$M/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$M/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar:$M/annotations/13.0/annotations-13.0.jar"
rm -rf "$B/out"; mkdir -p "$B/out"
find "$B/java" stubs/java "$B/generated-sources/r" -name '*.java' > "$B/java-files.txt"
find "$B/java" stubs/java -name '*.kt' > "$B/kt-files.txt"
: > "$B/errors.txt"
if [ -s "$B/kt-files.txt" ]; then
  java -Xmx2g -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -jvm-target 17 -nowarn -Xnullability-annotations=@android.annotation:ignore \
     -cp "$CP" -d "$B/out" $(cat "$B/kt-files.txt") "$B/java" stubs/java "$B/generated-sources/r" 2>&1 \
     | grep -E '\.kt:[0-9]+:[0-9]+: error' | sed "s#$B/java/#src/main/java/#" >> "$B/errors.txt"
fi
javac -J-Xmx1500m -nowarn -proc:none -Xmaxerrs 100000 -encoding UTF-8 -d "$B/out" -cp "$B/out:$CP" @"$B/java-files.txt" 2>&1 \
   | grep -E '\.java:[0-9]+: error' | sed "s#$B/java/#src/main/java/#" >> "$B/errors.txt"
echo "$(wc -l < "$B/errors.txt") errors in $B/errors.txt"
