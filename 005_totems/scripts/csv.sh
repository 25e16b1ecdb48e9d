#!/bin/sh
# Turns the parts that `split -d` cut from a zone-access export (RiskAlarmCheckExecuteServiceImpl) into
# CSV files for spreadsheet programs: each part <in dir>/<name>NN becomes <out dir>/<name>NN.csv, its first line
# led by a UTF-8 byte order mark (the rows hold Chinese zone names), and the part itself is removed.
#   usage: sh scripts/csv.sh <in dir> <out dir>
in=$1
out=$2
for f in "$in"/*; do
    case "$f" in *.csv) continue ;; esac
    [ -f "$f" ] || continue
    sed '1s/^/\xef\xbb\xbf/' "$f" > "$out/$(basename "$f").csv" && rm -f "$f"
done
