/*
 * Holds the machine, IoT and remote-sync settings as public mutable fields. The constructor sets
 * every string to empty and both flags to false, so a new instance has no null field.
 */
package com.sollebex.smartlogger.impl.company;

public class Config {
    public String machineName;
    public String machineUser;
    public boolean enableIot;
    public String iotConnectionString;
    public boolean enableRemoteSync;
    public String remoteAddress;
    public String remoteUser;
    public String remotePassword;


    public Config(){
        machineName = "";
        machineUser = "";
        enableIot = false;
        iotConnectionString = "";
        enableRemoteSync = false;
        remoteAddress = "";
        remoteUser = "";
        remotePassword = "";
    }
}
