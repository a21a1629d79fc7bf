/*
 * Checks for an 11-digit mainland mobile number: "13812345678" passes, "12812345678" fails on its
 * second digit, and null returns false.
 */
package com.lannolia.sdk.rebuild.tools;

import java.util.regex.Pattern;

/**
 * 手机号码校验
 */
public class IsPhoneNum {

    // 大陆手机号：1开头，第二位3-9，共11位
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNum(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }
}
