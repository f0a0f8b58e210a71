#!/bin/sh
# Starts one screen of the app under Robolectric (the app has no device here):
#   ./run.sh [activity-class] [key=value extras...]
# e.g. ./run.sh me.elrania.app.im.activity.ConfigActivity Title="Client Console"
# Saves what the screen draws to target/screen.png and prints the texts on it.
set -eu
cd "$(dirname "$0")"
activity=${1:-me.elrania.app.im.activity.AbcActivity}
[ $# -gt 0 ] && shift
extras=$(printf '%s\n' "$@")
mvn -B -q test -Dtest=ScreenLauncher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dscreen.activity="$activity" -Dscreen.extras="$extras" 2>&1 | grep -E '^(screen|text): |ERROR|Exception' || true
[ -f target/screen.png ]
