#!/usr/bin/env bash
# Repository database for the tests and programs: installs PostgreSQL when it is missing, starts a
# server on localhost:5432, creates the role and database selrivik (password selrivik) and loads
# schema.sql and seed.sql. Run as root on Debian; running it again changes nothing.
set -euo pipefail
cd "$(dirname "$0")/.."
SQL=src/main/resources/selrivik/GRepository

if ! ls /usr/lib/postgresql/*/bin/pg_ctl >/dev/null 2>&1; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
VER=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep "^$VER main " >/dev/null || pg_createcluster -p 5432 "$VER" main
pg_lsclusters -h | grep "^$VER main .* online" >/dev/null || pg_ctlcluster "$VER" main start
until pg_isready -q -h localhost -p 5432; do sleep 1; done

pg() { runuser -u postgres -- psql -p 5432 -tAq "$@"; }
[ "$(pg -c "SELECT 1 FROM pg_roles WHERE rolname = 'selrivik'")" = 1 ] \
  || pg -c "CREATE ROLE selrivik LOGIN PASSWORD 'selrivik'"
[ "$(pg -c "SELECT 1 FROM pg_database WHERE datname = 'selrivik'")" = 1 ] \
  || pg -c "CREATE DATABASE selrivik OWNER selrivik"

for f in schema.sql seed.sql; do
  PGPASSWORD=selrivik PGOPTIONS="-c client_min_messages=warning" psql -q -v ON_ERROR_STOP=1 -h localhost -p 5432 -U selrivik -d selrivik -f "$SQL/$f" >/dev/null
done
echo "repository database selrivik is up on localhost:5432"
