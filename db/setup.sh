#!/bin/bash
# Sets up the local PostgreSQL for the framework: role drm, support database drm (DRM_SYS_*
# tables and the rows a start needs) and business database app (sample schema).
# Idempotent: both databases are dropped and created again on each run.
set -e
cd "$(dirname "$0")"
PSQL="psql -h 127.0.0.1 -U postgres -v ON_ERROR_STOP=1 -q"
if ! command -v psql >/dev/null; then
  apt-get install -y -q postgresql >/dev/null
fi
if ! pg_isready -h 127.0.0.1 -q; then
  pg_ctlcluster --skip-systemctl-redirect $(ls /etc/postgresql) main start
  for i in $(seq 30); do pg_isready -h 127.0.0.1 -q && break; sleep 1; done
fi
# XA (two-phase commit) needs prepared transactions: enable them once, then restart.
if [ "$($PSQL -d postgres -tAc 'show max_prepared_transactions')" = "0" ]; then
  $PSQL -d postgres -c "ALTER SYSTEM SET max_prepared_transactions = 20"
  pg_ctlcluster --skip-systemctl-redirect $(ls /etc/postgresql) main restart
  for i in $(seq 30); do pg_isready -h 127.0.0.1 -q && break; sleep 1; done
fi
$PSQL -d postgres -c "DO \$\$BEGIN IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname='drm') THEN CREATE ROLE drm LOGIN PASSWORD 'drm'; END IF; END\$\$;"
for db in drm app; do
  $PSQL -d postgres -c "DROP DATABASE IF EXISTS $db WITH (FORCE)"
  $PSQL -d postgres -c "CREATE DATABASE $db OWNER drm"
  # One-row DUAL, for the pool tests' given "select * from dual".
  $PSQL -U drm -d $db -c "CREATE VIEW DUAL AS SELECT 'X' AS DUMMY"
done
$PSQL -U drm -d drm -f support-schema.sql -f support-data.sql
$PSQL -U drm -d app -f sample.sql
