/*
 * Response page holding an AccountUser under JSON key "user", the same shape as AccountLoginPage;
 * AccountResponseHandler passes it whole to its fragment.
 */
package com.melvodor.business.http.bean.page;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.http.bean.PageBaseBean;
import com.melvodor.business.http.bean.part.AccountUser;

/**
 * 我的
 */
public class AccountPage extends PageBaseBean {
    @SerializedName("user")
    private AccountUser user;

    public AccountUser getUser() {
        return user;
    }

    public void setUser(AccountUser user) {
        this.user = user;
    }
}
