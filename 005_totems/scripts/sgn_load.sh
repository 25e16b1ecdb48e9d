#!/bin/sh
# Loads the .sgn files that the risk service (005) writes into a ClickHouse table, then removes them.
#   usage: sh scripts/sgn_load.sh <sgn dir> <file name prefix> <table>
# Each .sgn file holds CSV lines in the column order of the table (db/clickhouse.sql); it is posted to
# ClickHouse's HTTP interface (CLICKHOUSE_URL, default http://127.0.0.1:8123/) as INSERT ... FORMAT CSV.
# A file is renamed before it is posted, so two runs at once never load it twice; a file that fails to
# load gets its name back and is tried again on the next run. Exit status 1 when a file failed.
dir=$1
prefix=$2
table=$3
url=${CLICKHOUSE_URL:-http://127.0.0.1:8123/}
status=0
for f in "$dir"/"$prefix"*.sgn; do
    mv "$f" "$f.load" 2>/dev/null || continue
    if curl -sS -f --data-binary @"$f.load" "${url}?query=INSERT%20INTO%20${table}%20FORMAT%20CSV"; then
        rm -f "$f.load"
        echo "loaded $f into $table"
    else
        mv "$f.load" "$f"
        echo "failed to load $f into $table" >&2
        status=1
    fi
done
exit $status
