/*
 * Gson maps message_list into the row list. The page is its own result, so the list fragment reads
 * the code, message and total_count from this same object.
 */
package com.melvodor.business.http.bean.page;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.base.ListEntity;
import com.melvodor.business.http.bean.part.Message;

import java.util.List;

/**
 * 消息列表
 */
public class AccountMessagePage extends CommonPaperPage implements ListEntity<Message> {
    @SerializedName("message_list")
    private List<Message> list;

    @Override
    public List<Message> getList() {
        return list;
    }

    @Override
    public CommonPaperPage getResult() {
        return this;
    }
}
