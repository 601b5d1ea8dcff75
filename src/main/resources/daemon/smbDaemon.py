#!/usr/bin/env python3
# The plug-in's daemon: an XML-RPC server on 127.0.0.1:1801 (/RPC2) through which the Java side
# (SmartLoggerXmlRpcClient) reaches the remote SMB share. SMB goes through pysmb's SMBConnection.
# A failure becomes an XML-RPC fault, which the Java side reads as "no" (no shares, no folder, not synced).
import os
import socket
from socketserver import ThreadingMixIn
from xmlrpc.server import SimpleXMLRPCServer, SimpleXMLRPCRequestHandler

from smb.SMBConnection import SMBConnection


class Handler(SimpleXMLRPCRequestHandler):
    rpc_paths = ('/RPC2',)


class Server(ThreadingMixIn, SimpleXMLRPCServer):
    daemon_threads = True


def connect(address, username, password):
    conn = SMBConnection(username, password, socket.gethostname(), address, use_ntlm_v2=True, is_direct_tcp=True)
    if not conn.connect(address, 445, timeout=10):
        raise Exception('cannot connect to %s as %s' % (address, username))
    return conn


def ping():
    return 'pong'


def check_connection(address, username, password):
    """Names of the share's disk folders (shares that are not hidden)."""
    conn = connect(address, username, password)
    try:
        return [s.name for s in conn.listShares() if s.type == 0 and not s.isSpecial]  # 0: disk share
    finally:
        conn.close()


def list_path(address, username, password, share_folder, path):
    """Names in path on the share; a fault when path is not there."""
    conn = connect(address, username, password)
    try:
        return [f.filename for f in conn.listPath(share_folder, path)]
    finally:
        conn.close()


def create_folder(address, username, password, share_folder, path):
    conn = connect(address, username, password)
    try:
        conn.createDirectory(share_folder, path)
        return True
    finally:
        conn.close()


def sync_files_to_remote(address, username, password, share_folder, path_from, path_to, filenames):
    """Uploads each named file of local path_from into path_to on the share; True only when all arrived."""
    conn = connect(address, username, password)
    try:
        for name in filenames:
            local = os.path.join(path_from, name)
            with open(local, 'rb') as f:
                if conn.storeFile(share_folder, path_to.rstrip('/') + '/' + name, f) != os.path.getsize(local):
                    return False
        return True
    finally:
        conn.close()


if __name__ == '__main__':
    server = Server(('127.0.0.1', 1801), requestHandler=Handler, logRequests=False)
    for function in (ping, check_connection, list_path, create_folder, sync_files_to_remote):
        server.register_function(function)
    print('smbDaemon listening on 127.0.0.1:1801/RPC2', flush=True)
    server.serve_forever()
