/*
 * Byte-to-hex function object, passable wherever a (Byte) -> CharSequence is expected.
 */
package com.rentelio.becare.mgr

// 将字节格式化为两位大写十六进制字符串
internal object HexByteFormatter : (Byte) -> CharSequence {
    /**
     * Negative bytes print unsigned: -1 gives FF.
     */
    override fun invoke(b: Byte): CharSequence = "%02X".format(b)
}
