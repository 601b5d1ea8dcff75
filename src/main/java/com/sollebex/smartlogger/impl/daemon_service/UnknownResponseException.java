/*
 * A checked exception with no message, thrown by the XML-RPC client's process helpers when a reply
 * has an unexpected type.
 */
package com.sollebex.smartlogger.impl.daemon_service;

public class UnknownResponseException extends Exception {
}
