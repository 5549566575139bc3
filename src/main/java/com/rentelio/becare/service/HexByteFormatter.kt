/*
 * Turns one byte into two uppercase hex digits, for use as a joinToString transform.
 */
package com.rentelio.becare.service

internal object HexByteFormatter : (Byte) -> CharSequence {
    override fun invoke(byte: Byte): CharSequence {
        return String.format("%02X", byte)
    }
}
