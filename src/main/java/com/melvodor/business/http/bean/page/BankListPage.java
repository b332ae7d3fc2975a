/*
 * Gson maps bank_list into the row list. The page is its own result, so the list fragment reads
 * the code, message and total_count from this same object.
 */
package com.melvodor.business.http.bean.page;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.base.ListEntity;
import com.melvodor.business.http.bean.part.Bank;

import java.util.List;

/**
 * 银行列表
 */
public class BankListPage extends CommonPaperPage implements ListEntity<Bank> {
    @SerializedName("bank_list")
    private List<Bank> list;

    @Override
    public List<Bank> getList() {
        return list;
    }

    @Override
    public CommonPaperPage getResult() {
        return this;
    }
}
