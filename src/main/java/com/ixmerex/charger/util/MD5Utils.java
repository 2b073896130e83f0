/*
 * Computes MD5 digests as hex strings, either over a whole file's bytes or over a string's bytes.
 * The file variant yields 32 lowercase digits and returns null if hashing fails. The string
 * variant yields 32 uppercase digits and returns null on any exception.
 */
package com.ixmerex.charger.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * @Description: Md5工具类
 */
public class MD5Utils {

    public static String getMd5ByFile(File file) throws FileNotFoundException {

        String value = null;
        FileInputStream in = null;
        in = new FileInputStream(file);

        try {
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            // The signum 1 makes the 16 digest bytes a non-negative number, and %032x pads with
            // zeros, so a digest whose first byte is 0x00 still gives 32 digits rather than 30.
            BigInteger bi = new BigInteger(1, md5.digest());
            value = String.format("%032x", bi);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }

    public static String getMd5ByString(String content) {

        char[] hexDigits = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        try {
            byte[] btInput = content.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int len = md.length;
            char str[] = new char[len * 2];
            int k = 0;
            for (byte b : md) {
                // b is widened to a signed int before the shift, so the mask keeps only the high
                // nibble: for byte 0xA7 (-89), -89 >>> 4 & 0xf is 10, giving 'A', and -89 & 0xf is
                // 7, giving '7'.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }
}
