/*
 * Builds request signatures. getAuthMap supplies a TreeMap sorted by String.compareTo, and getAuth
 * walks its keys in that order, joining each key directly to its non-empty value. It then appends
 * KEY and hashes the whole string with getMD5 into uppercase hex.
 */
package com.ralsanex.app.http;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Comparator;
import java.util.TreeMap;

public class AuthUtils {
    
    /**
     * Appended after all parameters, so the same parameters signed with a different key give a
     * different digest.
     */
    private static final String KEY = "YOUR_AUTH_KEY";

    /**
     * 签名方法: 按key顺序拼接非空参数的key和value, 末尾加签名key后求MD5
     */
    public static String getAuth(TreeMap<String, String> param) {
        StringBuilder sb = new StringBuilder();
        for (String key : param.keySet()) {
            // Null or empty values are dropped with their keys, so {a=1, b=} signs the same string
            // as {a=1}, namely a1 followed by KEY.
            if (!TextUtils.isEmpty(param.get(key))) {
                sb.append(key).append(param.get(key));
            }
        }
        sb.append(KEY); // 签名key
        return getMD5(sb.toString());
    }

    public static TreeMap<String, String> getAuthMap() {
        // Plain String.compareTo ordering, so uppercase keys sort before lowercase ones, and a
        // null key throws.
        return new TreeMap<String, String>(new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
    }

    
    /**
     * desc: 求MD5, 返回大写十六进制字符串
     */
    public static String getMD5(String str) {
        String md5Hex = "";
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(str.getBytes("UTF-8"));
            byte digest[] = md.digest();
            for (int i = 0; i < digest.length; i++) {    //字符串组合
                // A byte below 0x10 yields one hex digit, for example 0x0A gives a, so a 0 is
                // prepended to keep two characters per byte and 32 characters in total.
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & digest[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
            md5Hex = sb.toString().toUpperCase();
        } catch (Exception e) {
            // Any failure, such as no MD5 provider or an unsupported charset, becomes an unchecked
            // exception with no message or cause.
            throw new RuntimeException();
        }
        return md5Hex;
    }
}
