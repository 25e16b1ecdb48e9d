#!/usr/bin/env bash
# Installs what is missing and starts the servers the parts need, on this machine: MariaDB (3306, database
# totems), Redis (6379), ClickHouse (HTTP 8123), snmpd (161/udp), sshd (22, user totems) and the stand-in
# servers program of stubs/servers (8090; Mongo 27017, ActiveMQ 61616, Kafka 9092). Running it twice is harmless.
set -e
cd "$(dirname "$0")/.."
LOGS=${LOGS:-/tmp/totems-services}
mkdir -p "$LOGS"

up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_port() {
    for _ in $(seq 1 "${3:-120}"); do up "$1" && return 0; sleep 1; done
    echo "$2 did not open port $1" >&2; return 1
}

need=""
for pair in mariadbd:mariadb-server redis-server:redis-server clickhouse-server:clickhouse-server \
            snmpd:snmpd sshd:openssh-server sshpass:sshpass; do
    [ -x "/usr/sbin/${pair%%:*}" ] || [ -x "/usr/bin/${pair%%:*}" ] || need="$need ${pair#*:}"
done
# the SSH acquisition stand-in (stubs/acquisition) is run as `python`
command -v python >/dev/null || need="$need python-is-python3"
if [ -n "$need" ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need >/dev/null
fi

if ! up 3306; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mysqld_safe --bind-address=127.0.0.1 >"$LOGS/mariadb.log" 2>&1 &)
    wait_port 3306 MariaDB
fi
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS totems DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'totems'@'127.0.0.1' IDENTIFIED BY 'totems';
CREATE USER IF NOT EXISTS 'totems'@'localhost' IDENTIFIED BY 'totems';
GRANT ALL ON totems.* TO 'totems'@'127.0.0.1';
GRANT ALL ON totems.* TO 'totems'@'localhost';
SQL

up 6379 || redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --dir "$LOGS" --logfile "$LOGS/redis.log"
wait_port 6379 Redis

if ! up 8123; then
    mkdir -p /var/run/clickhouse-server /var/lib/clickhouse /var/log/clickhouse-server
    chown -R clickhouse:clickhouse /var/run/clickhouse-server /var/lib/clickhouse /var/log/clickhouse-server
    (su -s /bin/sh clickhouse -c "clickhouse-server --config-file=/etc/clickhouse-server/config.xml" \
        >"$LOGS/clickhouse.log" 2>&1 &)
    wait_port 8123 ClickHouse
fi

if ! pgrep -x snmpd >/dev/null; then
    printf 'agentaddress udp:127.0.0.1:161\nrocommunity public 127.0.0.1\nsysLocation totems\n' >"$LOGS/snmpd.conf"
    snmpd -Lf "$LOGS/snmpd.log" -C -c "$LOGS/snmpd.conf"
fi

id totems >/dev/null 2>&1 || useradd -m -s /bin/bash totems
echo 'totems:totems' | chpasswd
mkdir -p /home/totems/upload /home/totems/backup && chown -R totems:totems /home/totems
# 002's SCP client (ganymed build210) offers only SHA-1 key exchange and ssh-rsa host keys
if ! grep -qs group14-sha1 /etc/ssh/sshd_config.d/totems-scp.conf; then
    printf 'KexAlgorithms +diffie-hellman-group14-sha1\nHostKeyAlgorithms +ssh-rsa\n' >/etc/ssh/sshd_config.d/totems-scp.conf
    ! up 22 || kill -HUP "$(cat /run/sshd.pid)"
fi
if ! up 22; then
    mkdir -p /run/sshd
    /usr/sbin/sshd
    wait_port 22 sshd
fi
mkdir -p ~/.ssh && (grep -qs '^127.0.0.1 ' ~/.ssh/known_hosts || ssh-keyscan -p 22 127.0.0.1 >> ~/.ssh/known_hosts 2>/dev/null)

# SSH acquisition stand-in (stubs/acquisition): the devices' answers in the SSH user's home, and one
# <pluginId>-<type>.py link per answer in $LOGS/acquisition
mkdir -p /home/totems/acquisition "$LOGS/acquisition"
cp -r stubs/acquisition/data/. /home/totems/acquisition/ && chown -R totems:totems /home/totems/acquisition
for answer in stubs/acquisition/data/*/*.txt; do
    plugin=$(basename "$(dirname "$answer")")
    ln -sfn "$PWD/stubs/acquisition/acquisition.py" "$LOGS/acquisition/$plugin-$(basename "$answer" .txt).py"
done

# stand-in for the outside devicesinfo.jar that 002's low-privilege SSH sync runs (stubs/devicesinfo)
mvn -B -q -pl stubs/devicesinfo package
cp stubs/devicesinfo/target/devicesinfo.jar "$LOGS/devicesinfo.jar"

if ! up 8090; then
    mvn -B -q -pl stubs/servers -am install -DskipTests
    cp stubs/servers/target/stubs-servers-*-exec.jar "$LOGS/standin.jar"
    (nohup java -jar "$LOGS/standin.jar" >"$LOGS/standin.log" 2>&1 &)
    wait_port 8090 "stand-in servers" 180
fi
for port in 27017 61616 9092; do wait_port $port "stand-in servers" 60; done
echo "services up"
