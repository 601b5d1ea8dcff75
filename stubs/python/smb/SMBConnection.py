# Stand-in for pysmb's smb.SMBConnection, written from the calls of the plug-in's daemon (daemon/smbDaemon.py):
# SMBConnection(user, password, my_name, remote_name, use_ntlm_v2=, is_direct_tcp=), connect, listShares,
# listPath, createDirectory, storeFile, close. Each call runs Debian's `smbclient` command; a failure raises
# OperationFailure.
import os
import re
import subprocess
import tempfile


class OperationFailure(Exception):
    pass


class _Entry(object):
    def __init__(self, **kw):
        self.__dict__.update(kw)


class SMBConnection(object):
    def __init__(self, username, password, my_name, remote_name, domain='', use_ntlm_v2=True, is_direct_tcp=False):
        self.username, self.password = username or '', password or ''
        self.ip, self.port = None, 445

    def _run(self, args, timeout):
        env = dict(os.environ, PASSWD=self.password)
        try:
            p = subprocess.run(['smbclient'] + args + ['-p', str(self.port), '-U', self.username, '-t', str(int(timeout))],
                               stdin=subprocess.DEVNULL, stdout=subprocess.PIPE, stderr=subprocess.STDOUT,
                               env=env, timeout=timeout + 5, universal_newlines=True)
        except subprocess.TimeoutExpired:
            raise OperationFailure('smbclient timed out', [])
        # smbclient exits 0 after some failed commands (e.g. mkdir), so its NT_STATUS_ messages count too.
        if p.returncode != 0 or 'NT_STATUS_' in p.stdout:
            raise OperationFailure(p.stdout.strip(), [])
        return p.stdout

    def _cmd(self, service_name, command, timeout):
        return self._run(['//%s/%s' % (self.ip, service_name), '-c', command], timeout)

    @staticmethod
    def _path(path):
        return '\\' + path.replace('/', '\\').strip('\\')

    def connect(self, ip, port=139, timeout=60):
        self.ip, self.port = ip, port
        try:
            self._run(['-L', '//' + ip, '-g'], timeout)
        except OperationFailure:
            return False
        return True

    def listShares(self, timeout=30):
        types = {'Disk': 0, 'Printer': 1, 'IPC': 3}
        shares = []
        for line in self._run(['-L', '//' + self.ip, '-g'], timeout).splitlines():
            parts = line.split('|')
            if len(parts) == 3 and parts[0] in types:
                shares.append(_Entry(name=parts[1], type=types[parts[0]], isSpecial=parts[1].endswith('$')))
        return shares

    def listPath(self, service_name, path, timeout=30):
        out = self._cmd(service_name, 'ls "%s"' % (self._path(path).rstrip('\\') + '\\*'), timeout)
        files = []
        for line in out.splitlines():
            m = re.match(r'^  (.+?)\s+([A-Z]*)\s+(\d+)\s+\w{3} \w{3} [ \d]\d \d\d:\d\d:\d\d \d{4}$', line)
            if m:
                files.append(_Entry(filename=m.group(1)))
        return files

    def createDirectory(self, service_name, path, timeout=30):
        self._cmd(service_name, 'mkdir "%s"' % self._path(path), timeout)

    def storeFile(self, service_name, path, file_obj, timeout=30):
        data = file_obj.read()
        with tempfile.NamedTemporaryFile() as tmp:
            tmp.write(data)
            tmp.flush()
            self._cmd(service_name, 'put "%s" "%s"' % (tmp.name, self._path(path)), timeout)
        return len(data)

    def close(self):
        pass
