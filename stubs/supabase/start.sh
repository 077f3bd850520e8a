#!/usr/bin/env bash
# Local stand-in for Supabase, for development and tests: a PostgreSQL of its own with
# supabase/schema.sql and supabase/seed.sql freshly loaded, and
# RestStandIn.java serving the REST API.
#   stubs/supabase/start.sh          (re)start both, with fresh data
#   stubs/supabase/start.sh reload   fresh data only (starts what is not running)
#   stubs/supabase/start.sh stop     stop both
# Settings: SUPABASE_URL (default http://127.0.0.1:54321; the stand-in takes its port),
# STANDIN_PG_PORT (default 54322), STANDIN_DIR (default /tmp/quimica360-standin-<port>).
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
root="$(cd "$here/../.." && pwd)"
url="${SUPABASE_URL:-http://127.0.0.1:54321}"
port="${url##*:}"; port="${port%%/*}"
pgport="${STANDIN_PG_PORT:-54322}"
dir="${STANDIN_DIR:-/tmp/quimica360-standin-$port}"
data="$dir/pgdata"
db=quimica360

# Debian's packages, where missing (CI runs this as root on a fresh machine)
if ! ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1 || [ ! -f /usr/share/java/postgresql.jar ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql libpostgresql-jdbc-java >/dev/null
fi
bin="$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)"

# root can't run PostgreSQL itself: its files and processes belong to the postgres user
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
sql() { PGOPTIONS='-c client_min_messages=warning' "$bin/psql" -X -q -v ON_ERROR_STOP=1 -h 127.0.0.1 -p "$pgport" -U postgres "$@" >/dev/null; }
pg_up() { [ -f "$data/PG_VERSION" ] && as_pg "$bin/pg_ctl" -D "$data" status >/dev/null 2>&1; }
rest_pid() {
  local pid; pid="$(cat "$dir/rest.pid" 2>/dev/null)" || return 1
  grep -qs RestStandIn "/proc/$pid/cmdline" && echo "$pid"
}

start_pg() {
  mkdir -p "$data"
  [ "$(id -u)" = 0 ] && chown postgres: "$data"
  if [ ! -f "$data/PG_VERSION" ]; then
    as_pg "$bin/initdb" -D "$data" -U postgres -A trust -E UTF8 --no-locale --no-sync >/dev/null
  fi
  as_pg "$bin/pg_ctl" -D "$data" -l "$data/postgres.log" -w \
    -o "-p $pgport -k $data -c listen_addresses=127.0.0.1 -c fsync=off" start </dev/null >/dev/null
}

load_db() {
  sql -d postgres -c "DROP DATABASE IF EXISTS $db WITH (FORCE)" -c "CREATE DATABASE $db"
  sql -d "$db" -f "$root/supabase/schema.sql" -f "$root/supabase/seed.sql"
}

stop_rest() {
  local pid
  if pid="$(rest_pid)"; then
    kill "$pid"
    for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  fi
  rm -f "$dir/rest.pid"
}

start_rest() {
  setsid nohup java -cp /usr/share/java/postgresql.jar "$here/RestStandIn.java" \
    "$port" "jdbc:postgresql://127.0.0.1:$pgport/$db" postgres </dev/null >"$dir/rest.log" 2>&1 &
  echo $! >"$dir/rest.pid"
  for _ in $(seq 300); do
    (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && return 0
    kill -0 "$(cat "$dir/rest.pid")" 2>/dev/null || break
    sleep 0.2
  done
  echo "REST stand-in did not start; see $dir/rest.log:" >&2
  tail -20 "$dir/rest.log" >&2
  exit 1
}

case "${1:-start}" in
  stop)
    stop_rest
    if pg_up; then as_pg "$bin/pg_ctl" -D "$data" -m fast -w stop >/dev/null; fi
    echo "Supabase stand-in stopped"
    exit 0 ;;
  reload)
    pg_up || start_pg
    load_db
    rest_pid >/dev/null || start_rest ;;
  start)
    pg_up || start_pg
    load_db
    stop_rest
    start_rest ;;
  *)
    echo "usage: $0 [start|reload|stop]" >&2
    exit 2 ;;
esac
echo "Supabase stand-in: http://127.0.0.1:$port (PostgreSQL 127.0.0.1:$pgport/$db; log $dir/rest.log)"
