package com.melvodor.business.http.bean.page;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.base.ListEntity;
import com.melvodor.business.http.bean.part.Income;

import java.util.List;

/**
 * 个人收入列表, with the total that can be withdrawn (in fen) and whether withdrawing is refused.
 */
public class IncomeListPage extends CommonPaperPage implements ListEntity<Income> {
    @SerializedName("income_list")
    private List<Income> list;

    @SerializedName("total_money")
    private int totalMoney;

    /**
     * 1 refuses withdrawing, with has_withdraw_info telling why.
     */
    @SerializedName("has_withdraw")
    private int has_withdraw;

    @SerializedName("has_withdraw_info")
    private String has_withdraw_info;

    public int getTotalMoney() {
        return totalMoney;
    }

    public int getHas_withdraw() {
        return has_withdraw;
    }

    public String getHas_withdraw_info() {
        return has_withdraw_info;
    }

    @Override
    public List<Income> getList() {
        return list;
    }

    @Override
    public CommonPaperPage getResult() {
        return this;
    }
}
