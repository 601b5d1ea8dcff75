# Stand-in for pysmb (the Python SMB library installed on a robot): only the module smb.SMBConnection,
# with the members the plug-in's daemon (daemon/smbDaemon.py) calls, handing on to Debian's smbclient command.
