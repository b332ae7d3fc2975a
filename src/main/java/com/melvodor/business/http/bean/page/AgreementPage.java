/*
 * Paged response holding the "agreement_list" array as Agreement items. As a ListEntity it returns
 * that list and returns itself as the result, so a list screen reads items and paging data from
 * one object.
 */
package com.melvodor.business.http.bean.page;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.base.ListEntity;
import com.melvodor.business.http.bean.part.Agreement;

import java.util.List;

public class AgreementPage extends CommonPaperPage implements ListEntity<Agreement> {
    @SerializedName("agreement_list")
    private List<Agreement> list;

    public void setList(List<Agreement> list) {
        this.list = list;
    }

    @Override
    public List<Agreement> getList() {
        return list;
    }

    @Override
    public CommonPaperPage getResult() {
        return this;
    }
}
