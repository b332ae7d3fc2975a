/*
 * Gson maps hospital_list into the row list. The page is its own result, so the list fragment
 * reads the code, message and total_count from this same object.
 */
package com.melvodor.business.http.bean.page;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.base.ListEntity;
import com.melvodor.business.http.bean.part.Hospital;

import java.util.List;

/**
 * 医院列表
 */
public class HospitalPage extends CommonPaperPage implements ListEntity<Hospital> {
    @SerializedName("hospital_list")
    private List<Hospital> list;

    @Override
    public List<Hospital> getList() {
        return list;
    }

    @Override
    public CommonPaperPage getResult() {
        return this;
    }
}
