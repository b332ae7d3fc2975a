package com.melvodor.business.http.bean.page;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.http.bean.PageBaseBean;

/**
 * A paged answer: total_count is the number of rows on all pages together.
 */
public class CommonPaperPage extends PageBaseBean {

    @SerializedName("total_count")
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}
