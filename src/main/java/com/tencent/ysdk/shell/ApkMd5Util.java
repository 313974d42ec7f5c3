/*
 * Computes an APK's MD5 over the bytes before the zip end-of-central-directory record, scanning
 * the file tail backwards for the record's signature and passing that offset to Md5Util.getMd5.
 */
package com.tencent.ysdk.shell;

import java.io.RandomAccessFile;

/**
 * APK（zip）签名无关的 MD5
 */
public class ApkMd5Util {
    /**
     * 去掉文件尾的 EOCD（end of central directory，含注释）后的 MD5；EOCD 从后往前按签名 PK\5\6 找，
     * 注释最长 65535 字节。找不到 EOCD 时抛出异常。
     */
    public static String getCutEocdMd5(String path) throws Exception {
        long eocd;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            int tail = (int) Math.min(file.length(), 22 + 65535);
            byte[] buf = new byte[tail];
            file.seek(file.length() - tail);
            file.readFully(buf);
            int i = tail - 22;
            while (i >= 0 && !(buf[i] == 'P' && buf[i + 1] == 'K' && buf[i + 2] == 5 && buf[i + 3] == 6)) {
                i--;
            }
            if (i < 0) {
                throw new IllegalArgumentException("no EOCD: " + path);
            }
            // For a 100000-byte file, tail is 65557 and the seek lands at 34443; a signature at
            // buf index 65535 gives eocd 99978, which is the length minus 22, meaning no comment.
            eocd = file.length() - tail + i;
        }
        return Md5Util.getMd5(path, eocd);
    }
}
