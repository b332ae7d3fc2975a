/*
 * Paged response whose "city_list" JSON array becomes a list of AddressProvice entries;
 * AddressListResponseHandler flattens the cities inside each entry into one list.
 */
package com.melvodor.business.http.bean.page;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.http.bean.part.AddressProvice;

import java.util.List;

public class AddressPage extends CommonPaperPage {

    /**
     * city_list
     */
    @SerializedName("city_list")
    private List<AddressProvice> list;

    public List<AddressProvice> getList() {
        return list;
    }

    public void setList(List<AddressProvice> list) {
        this.list = list;
    }
}
