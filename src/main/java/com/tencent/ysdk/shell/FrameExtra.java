/*
 * Holds only the length of an extension header, as a public mutable field.
 */
package com.tencent.ysdk.shell;

/**
 * 扩展头
 */
public class FrameExtra {
    public int length;
}
