/*
 * Reverses the byte order of short, int and long values by masking out each byte and shifting it
 * into its mirrored position.
 */
package com.tencent.ysdk.shell;

/**
 * 翻转字节序的工具类
 */
public class ByteOrderUtil {
    public static short reverseShort(short p_short) {
        // For example, 0x1234 becomes 0x3412; the & 0xff after each shift drops the sign-extended
        // bits.
        return (short) (((p_short & 0xff) << 8) | ((p_short >> 8 & 0xff)));
    }

    public static int reverseInt(int p_int) {
        return (((p_int & 0xff) << 24) | ((p_int >> 8 & 0xff) << 16) | ((p_int >> 16 & 0xff) << 8) | ((p_int >> 24 & 0xff)));
    }

    public static long reverseLong(long p_long) {
        return (((p_long & 0xff) << 56) | ((p_long >> 8 & 0xff) << 48)
                | ((p_long >> 16 & 0xff) << 40) | ((p_long >> 24 & 0xff) << 32)
                | ((p_long >> 32 & 0xff) << 24) | ((p_long >> 40 & 0xff) << 16)
                | ((p_long >> 48 & 0xff) << 8) | ((p_long >> 56 & 0xff)));
    }
}
