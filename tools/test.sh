#!/usr/bin/env bash
# Builds the app and runs all tests, with the stand-in server of the app's backend around them.
# With -Dtest=AppStart (tools/run.sh) it runs the app's start instead.
set -euo pipefail
cd "$(dirname "$0")/.."
server=target/stub-server
bash stubs/server/run.sh start "$server"
trap 'bash stubs/server/run.sh stop "$server"' EXIT
mvn -B -ntp test "$@"
