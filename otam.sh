#!/usr/bin/env bash
# Starts the OTAM server stand-in on a loopback port and the MIDlet in MicroEmulator's
# window, with the phone's stand-ins (contacts, SMS) on the classpath.
#   OTAM_PORT       the stand-in's port (default 18171)
#   OTAM_HOME       where the phonebook (phonebook.vcf) and the outbox (sms.txt, mail.txt) live (default ./run)
#   OTAM_RELEASE    "VERSION URL": the newest release the stand-in offers to Update OTAM
#   OTAM_DEVICE     extra device properties, e.g. "-Dmicroedition.pim.version=" to try a phone without PIM
set -e
cd "$(dirname "$0")"
[ -f midlet/target/OTAM.jad ] && [ -f stubs/target/otam-stubs-1.7.1.jar ] || mvn -q -DskipTests verify
port=${OTAM_PORT:-18171}
home=${OTAM_HOME:-run}
mkdir -p "$home"
cp="stubs/target/otam-stubs-1.7.1.jar:stubs/target/lib/*"
java -cp "$cp" -Dotam.outbox="$home" stubs.OtamServer "$port" ${OTAM_RELEASE:+--release $OTAM_RELEASE} &
server=$!
trap 'kill $server 2>/dev/null' EXIT
sleep 1
java -cp "$cp" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
  -Dmicroedition.pim.version=1.0 -Dmicroedition.wma.version=1.1 \
  -Dotam.phonebook="$home/phonebook.vcf" -Dotam.outbox="$home" $OTAM_DEVICE \
  org.microemu.app.Main midlet/target/OTAM.jad "$@"
