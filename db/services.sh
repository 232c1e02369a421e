#!/usr/bin/env bash
# Installs MariaDB and memcached from Debian's packages when they are absent, starts both on
# this machine's loopback, and loads db/schema.sql. It can run again harmlessly.
set -e
cd "$(dirname "$0")"
if [ ! -x /usr/sbin/mariadbd ] || [ ! -x /usr/bin/memcached ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server memcached
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	(mariadbd-safe --user=mysql --bind-address=127.0.0.1 >/dev/null 2>&1 &)
	for i in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
if ! (exec 3<>/dev/tcp/127.0.0.1/11211) 2>/dev/null; then
	memcached -d -u memcache -l 127.0.0.1 -p 11211
fi
mariadb < schema.sql
