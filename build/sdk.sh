#!/usr/bin/env bash
# SDK fragments: kotlin-maven-plugin has no per-file excludes, so the files chosen in build/sdk-sources.txt
# are linked into target/sdk-src; kotlinc compiles the .kt there (seeing the .java), then javac the .java.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/sdk-src
grep -v '^\s*\(#\|$\)' build/sdk-sources.txt | while read -r f; do
  mkdir -p "target/sdk-src/$(dirname "$f")"
  ln -s "$PWD/src/main/java/$f" "target/sdk-src/$f"
done
