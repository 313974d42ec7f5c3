/*
 * Holds a parsed frame header and computes its total byte size from the header's lengths, its flag
 * bits and the flag field.
 */
package com.tencent.ysdk.shell;

public class FrameHeader {
    public FrameInfo header;
    FrameExtra extraHeader;
    public byte flag;
    public int length;
    public int count;


    /**
     * For example, flags bit 8 set, lengths 10 and 0, and flag 2 give 30+10+0+16+8 = 64; header
     * must be set, and extraHeader too when bit 8 and flag 1 coincide.
     */
    public int getHeaderSize() {
        // 固定头长度
        int headerLen = 30;
        int size = 0;
        if ((header.flags & 8) == 8) {
            size = headerLen + header.firstLength + header.secondLength + 16;
            if (flag == 1)
                size += extraHeader.length;
        } else {
            size = headerLen + header.firstLength + header.secondLength;
            if (flag == 1)
                size += header.extraLength;
        }
        if (flag == 2)
            size += 8;
        if (flag == 3)
            size += 1;
        return size;
    }
}
