/*
 * Checks two display conversions. Prices and income arrive as integer cents through Gson and
 * become text. Order status codes map to status labels and to action-button labels.
 */
package com.melvodor.business;

import com.google.gson.Gson;
import com.melvodor.business.http.bean.part.Order;
import com.melvodor.business.http.bean.part.StatInfo;
import com.melvodor.business.util.CommonUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The status and money conversions the order pages show. */
public class ConversionTest extends AppTest {

    @Test
    public void pricesDropTrailingZerosAndIncomeKeepsTwoDecimals() {
        Gson gson = new Gson();
        // The price drops trailing zeros: 1500 cents reads "15" and 1550 reads "15.5", while 1505
        // keeps both digits as "15.05".
        assertEquals("15", gson.fromJson("{\"price\":1500}", Order.class).getPrice());
        assertEquals("15.5", gson.fromJson("{\"price\":1550}", Order.class).getPrice());
        assertEquals("15.05", gson.fromJson("{\"price\":1505}", Order.class).getPrice());
        // Income keeps two decimals: an absent income field gives "0.00", and 43005 cents gives
        // "430.05".
        assertEquals("0.00", gson.fromJson("{}", StatInfo.class).getIncome());
        assertEquals("430.05", gson.fromJson("{\"income\":43005}", StatInfo.class).getIncome());
    }

    @Test
    public void eachStatusHasItsTextAndOnlyOpenStepsHaveAButton() {
        String[] texts = {"待抢单", "待出发", "已出发", "已到达", "待评价", "已评价"};
        for (int status = 0; status < texts.length; status++) {
            assertEquals(texts[status], CommonUtils.convertOrderStatus(status).toString());
        }
        // Statuses 2 to 5 each get a button label, while status 0 gives an empty string, meaning
        // no button for an order still to be grabbed.
        assertEquals("出发", CommonUtils.convertOrderButtonStatus(2));
        assertEquals("到达", CommonUtils.convertOrderButtonStatus(3));
        assertEquals("完成", CommonUtils.convertOrderButtonStatus(4));
        assertEquals("评价", CommonUtils.convertOrderButtonStatus(5));
        assertEquals("", CommonUtils.convertOrderButtonStatus(0));
    }
}
