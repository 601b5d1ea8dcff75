package com.sollebex.smartlogger.impl.program_nodes.shared

/**
 * The value types a log row can have, in the order of the type dropdowns. [value] is the type code
 * written into the script's arrTypes list; the first entry means "no type chosen".
 */
enum class ValueTypes(val value: Int) {
    None(0) {
        override fun toString() = "--------"
    },
    Integer(1),
    Double(2),
    String(3),
    Bool(4);

    companion object {
        /**
         * index is the ordinal. It equals value only while the codes run 0, 1, 2, … in declaration
         * order, and an index out of range throws.
         */
        fun valueOf(index: Int) = values()[index]
    }
}
