/*
 * Response page whose "update_info" object maps onto the part package's Package class; the fully
 * qualified name is needed because a bare Package resolves to java.lang.Package.
 */
package com.melvodor.business.http.bean.page;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.http.bean.PageBaseBean;

public class PackagePage extends PageBaseBean {

    /**
     * update_info
     */
    @SerializedName("update_info")
    private com.melvodor.business.http.bean.part.Package data;

    public com.melvodor.business.http.bean.part.Package getData() {
        return data;
    }

    public void setData(com.melvodor.business.http.bean.part.Package data) {
        this.data = data;
    }
}
