#!/usr/bin/env python3
"""Stands in for the whale engine's device-acquisition library: the scripts <pluginId>-<type>.py
under acquisition.commonLib that 002's ExecutePythonServiceImpl runs as
`python <commonLib>/<pluginId>-<type>.py -h <host>`, with the other credential parameters on stdin
(key=value lines up to a blank line, as concatParam writes them).

One script for every name: scripts/services.sh links each <pluginId>-<type>.py to it, one link per
data/<pluginId>/<type>.txt. It logs in over SSH (sshpass + ssh) with loginName/loginPassword/port,
runs `cat acquisition/<pluginId>/<type>.txt` there (services.sh puts data/ under the SSH user's
home: what such a device answers to the command of that type, in the text its device plugin of
stubs/clients parses), and writes the output to <whalehome>/result/<pluginId>_<host>_<opUuid>_.<type>.conf,
the file SshAcquisitionServiceImpl reads (so acquisition.resultFilePath is <whaleHome>/result).
Each run first removes the previous result of its file; a failed login or command writes none and
exits non-zero.
"""
import os
import subprocess
import sys


def main():
    host = sys.argv[sys.argv.index("-h") + 1]
    params = {}
    for line in sys.stdin:
        line = line.rstrip("\r\n")
        if not line:
            break
        key, _, value = line.partition("=")
        params[key] = value
    plugin = params["pluginId"]
    data_type = os.path.basename(sys.argv[0])[len(plugin) + 1:-len(".py")]
    timeout = int(params.get("timeout") or 60)
    command = ["sshpass", "-e", "ssh", "-p", params.get("port") or "22",
               "-o", "StrictHostKeyChecking=no", "-o", "UserKnownHostsFile=/dev/null", "-o", "LogLevel=ERROR",
               "-o", "PubkeyAuthentication=no", "-o", "NumberOfPasswordPrompts=1",
               "-o", "ConnectTimeout=%d" % timeout,
               "%s@%s" % (params["loginName"], host), "cat acquisition/%s/%s.txt" % (plugin, data_type)]
    result_dir = os.path.join(params["whalehome"], "result")
    os.makedirs(result_dir, exist_ok=True)
    path = os.path.join(result_dir, "%s_%s_%s_.%s.conf" % (plugin, host, params["opUuid"], data_type))
    if os.path.exists(path):
        os.remove(path)
    env = dict(os.environ, SSHPASS=params.get("loginPassword", ""))
    done = subprocess.run(command, env=env, stdout=subprocess.PIPE, stderr=subprocess.PIPE, timeout=timeout)
    if done.returncode != 0:
        sys.stderr.write("%s %s on %s failed (exit %d): %s\n"
                         % (plugin, data_type, host, done.returncode, done.stderr.decode(errors="replace").strip()))
        return 1
    with open(path, "wb") as result:
        result.write(done.stdout)
    print(path)
    return 0


if __name__ == "__main__":
    sys.exit(main())
