/*
 * Computes MD5 hex digests of a file, either the whole file or only its first bytes up to a limit,
 * by streaming it through an 8 KB buffer.
 */
package com.tencent.ysdk.shell;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 文件 MD5
 */
public class Md5Util {
    /**
     * 整个文件的 MD5（32 位小写十六进制）
     */
    public static String getFileMd5(String path) throws Exception {
        // Long.MAX_VALUE as the limit means reading stops only at end of file.
        return getMd5(path, Long.MAX_VALUE);
    }

    /**
     * 文件前 length 个字节的 MD5
     */
    static String getMd5(String path, long length) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            // Each read asks for no more than the bytes still allowed, so the limit is never
            // passed. For example, a limit of 10000 reads 8192 and then 1808. A zero or negative
            // limit hashes nothing.
            while (length > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, length))) > 0) {
                md5.update(buf, 0, n);
                length -= n;
            }
        }
        // %032x pads with leading zeros, so a digest with small leading bytes still gives 32
        // characters. The sign argument 1 keeps the value non-negative.
        return String.format("%032x", new BigInteger(1, md5.digest()));
    }
}
