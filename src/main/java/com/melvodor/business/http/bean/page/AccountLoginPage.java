/*
 * Response page that Gson fills with an AccountUser taken from the JSON key "user";
 * AccountLoginResponseHandler reads that user's uid to build the stored login.
 */
package com.melvodor.business.http.bean.page;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.http.bean.PageBaseBean;
import com.melvodor.business.http.bean.part.AccountUser;

/**
 * 账户登录
 */
public class AccountLoginPage extends PageBaseBean {
    @SerializedName("user")
    private AccountUser user;

    public AccountUser getUser() {
        return user;
    }

    public void setUser(AccountUser user) {
        this.user = user;
    }
}
