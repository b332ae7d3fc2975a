/*
 * Flattens the provinces in the address page into one city list, copying only each city's code and
 * name into new AddressCity objects. The grid gets a new AddressAdapter only when at least one
 * city exists, but the fragment's list is set either way.
 */
package com.melvodor.business.http.handler;

import com.melvodor.business.adapter.AddressAdapter;
import com.melvodor.business.fragment.QuestionAddressListFragment;
import com.melvodor.business.http.bean.page.AddressPage;
import com.melvodor.business.http.bean.part.AddressCity;
import com.melvodor.business.http.bean.part.AddressProvice;

import java.util.ArrayList;
import java.util.List;

public class AddressListResponseHandler extends MyBaseHttpResponseHandler<QuestionAddressListFragment, AddressPage> {
    @Override
    public void deal() {
        List<AddressProvice> list = page.getList();
        List<AddressCity> cityList = new ArrayList<AddressCity>();
        for (AddressProvice addressProvice : list) {
            for (AddressCity addressCity : addressProvice.getCitys()) {
                // Fresh copies carry only the code and name; any other field of the source city is
                // left at its default.
                AddressCity pAddressCity = new AddressCity();
                pAddressCity.setAddressCode(addressCity.getAddressCode());
                pAddressCity.setName(addressCity.getName());
                cityList.add(pAddressCity);
            }
        }
        // With no cities the grid keeps whatever adapter it had before, while setList still
        // receives the empty list.
        if (!cityList.isEmpty()) {
            AddressAdapter adapter = new AddressAdapter(cityList);
            caller.getGridView().setAdapter(adapter);
        }
        caller.setList(cityList);
    }
}
