/*
 * Produces lowercase 32-character hex MD5 digests of strings and files, returning "" for null or
 * empty input. The other string forms append a second string or repeat the hash over its own hex
 * output; the file form streams the file in chunks.
 */
package com.dorsavia.sevenword.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Coder {
    /**
     * 拼接后进行一次md5加密
     */
    public static String encode(String cipher, String ssid) {
        // Java string concatenation turns a null ssid into the text "null", so encode("ab", null)
        // hashes "abnull".
        cipher = cipher + ssid;
        return encode(cipher);
    }

    /**
     * 一次md5加密
     */
    public static String encode(String cipher) {
        if (TextUtils.isEmpty(cipher)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset (UTF-8 on Android), which decides the
            // digest of non-ASCII text.
            byte[] messageDigest = md.digest(cipher.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // & 0xFF maps the signed byte to 0–255, and one-digit results are padded, so byte
                // 0x0A becomes "0a".
                String shaHex = Integer.toHexString(aMessageDigest & 0xFF);
                if (shaHex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(shaHex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when MD5 is unavailable.
        return "";
    }

    /**
     * 按照传入的加密次数，对密码md5
     */
    public static String encode(String cipher, int times) {
        if (TextUtils.isEmpty(cipher)) {
            return "";
        }

        // A times value of zero or less still hashes once.
        if (times <= 1) {
            return encode(cipher);
        }

        String cipherTo = encode(cipher);
        // The first encode plus times-1 loop passes gives exactly times rounds; for times 3, each
        // later round hashes the previous hex string.
        for (int i = 0; i < times - 1; i++) {
            cipherTo = encode(cipherTo);
        }

        return cipherTo;
    }

    public static String encode2(String cipher) {
        // Two rounds: the MD5 of the hex text of the first MD5.
        return encode(cipher, 2);
    }

    /**
     * 获取一个文件的md5值(可处理大文件)
     *
     * @return md5 value
     */
    public static String encode(File file) {
        // A null file, a directory or a missing file gives "".
        if (null == file || !file.isFile() || !file.exists()) {
            return "";
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        // The file is read in 8 KB chunks, so it is never held in memory whole.
        byte buffer[] = new byte[8192];
        int len;
        StringBuilder builder = new StringBuilder();
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] messageDigest = digest.digest();
            for (byte aMessageDigest : messageDigest) {
                String shaHex = Integer.toHexString(aMessageDigest & 0xFF);
                if (shaHex.length() == 1) {
                    builder.append('0');
                }
                builder.append(shaHex);
            }
        } catch (Exception e) {
            // On a read failure the builder is still empty, so "" is returned.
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
        return builder.toString();
    }
}
