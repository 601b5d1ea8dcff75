/*
 * Immutable value holding text together with a target file name and a directory path.
 */
package com.sollebex.smartlogger.impl.services

data class Record(
    val data: String,
    val fileName: String,
    val pathToDir: String)
