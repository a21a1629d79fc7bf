/*
 * Process-wide holder for the logged-in User. setUser updates memory and the saved account
 * together. getUser falls back to LoginUserService's saved account only while nothing is cached.
 */
package com.lannolia.sdk.rebuild.entity;

import android.content.Context;

import com.lannolia.sdk.entity.User;
import com.lannolia.sdk.net.LoginUserService;

/**
 * 当前登录用户
 */
public class UserManager {

    private static User sUser;

    /**
     * 设置当前用户并保存到本地
     */
    public static void setUser(Context context, User user) {
        sUser = user;
        LoginUserService.saveAccount(context, user);
    }

    /**
     * 当前用户，没有时读取本地保存的帐号
     */
    public static User getUser(Context context) {
        if (sUser == null) {
            sUser = LoginUserService.loadAccount(context);
        }
        return sUser;
    }
}
