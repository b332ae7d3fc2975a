/*
 * Gson maps department_list into the row list. The page is its own result, so the list fragment
 * reads the code, message and total_count from this same object.
 */
package com.melvodor.business.http.bean.page;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.base.ListEntity;
import com.melvodor.business.http.bean.part.Dept;

import java.util.List;

/**
 * 科室列表
 */
public class DeptPage extends CommonPaperPage implements ListEntity<Dept> {
    @SerializedName("department_list")
    private List<Dept> list;

    @Override
    public List<Dept> getList() {
        return list;
    }

    @Override
    public CommonPaperPage getResult() {
        return this;
    }
}
