/*
 * Paged response holding the "reason_list" array of CancelReason items. It implements ListEntity
 * by returning that list and itself as the result; CancelReasonListResponseHandler hands the whole
 * page to its fragment.
 */
package com.melvodor.business.http.bean.page;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.base.ListEntity;
import com.melvodor.business.http.bean.part.CancelReason;

import java.util.List;

public class CancelReasonPage extends CommonPaperPage implements ListEntity<CancelReason> {
    @SerializedName("reason_list")
    private List<CancelReason> list;


    public List<CancelReason> getList() {
        return list;
    }

    public void setList(List<CancelReason> list) {
        this.list = list;
    }

    @Override
    public CommonPaperPage getResult() {
        return this;
    }
}
