/*
 * Returns a random Int from `from` (inclusive) up to `to` (exclusive); `to` must exceed `from`.
 */
package com.sollebex.smartlogger.impl.server

import java.util.Random

/**
 * Different util-functions
 */
class UtilFunctions {
    val random = Random()
    fun rand(from: Int, to: Int): Int {
        return random.nextInt(to - from) + from
    }
}
