/*
 * Checks FrameHeader.getHeaderSize with fixed section lengths (10, 20, extra 4, extension 6) under
 * different flags values and flag bytes. Also checks ByteOrderUtil's byte reversal for int, short
 * and long.
 */
package com.tencent.ysdk.shell;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FrameHeaderTest {
    private static int size(int flags, int flag) {
        FrameHeader frame = new FrameHeader();
        frame.header = new FrameInfo();
        frame.header.flags = flags;
        frame.header.firstLength = 10;
        frame.header.secondLength = 20;
        frame.header.extraLength = 4;
        frame.extraHeader = new FrameExtra();
        frame.extraHeader.length = 6;
        frame.flag = (byte) flag;
        return frame.getHeaderSize();
    }

    @Test
    public void headerSizeFollowsFlags() {
        // Same lengths throughout. With flags 0, flag byte 0 gives 60, 1 gives 64 and 3 gives 61.
        // With flags 8, flag byte 1 gives 82 and 2 gives 84.
        assertEquals(84, size(8, 2));
        assertEquals(60, size(0, 0));
        assertEquals(82, size(8, 1));
        assertEquals(64, size(0, 1));
        assertEquals(61, size(0, 3));
    }

    @Test
    public void byteOrderIsReversed() {
        assertEquals(0x78563412, ByteOrderUtil.reverseInt(0x12345678));
        // The top byte moves to the bottom with no sign extension.
        assertEquals(0x0000_00FF, ByteOrderUtil.reverseInt(0xFF00_0000));
        assertEquals((short) 0x3412, ByteOrderUtil.reverseShort((short) 0x1234));
        assertEquals(0xEFCDAB8967452301L, ByteOrderUtil.reverseLong(0x0123456789ABCDEFL));
    }
}
