/*
 * Plain holder of a fixed header's flag bits and its three section lengths, which callers set
 * directly.
 */
package com.tencent.ysdk.shell;

/**
 * 固定头中的标志位与各段长度
 */
public class FrameInfo {
    public int flags;
    public int firstLength;
    public int secondLength;
    public int extraLength;
}
