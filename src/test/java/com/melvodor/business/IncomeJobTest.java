/*
 * Tests the income page and withdrawing. It checks the balance and the withdraw form's field
 * checks in order, and picks a bank on a searchable list page. It also checks the amount field's
 * per-key limits, the card details kept for the next withdrawal, and a second request refused
 * while one is pending. The income page is held in an ActivityController so it can be paused and
 * resumed to reload.
 */
package com.melvodor.business;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.EditText;

import com.melvodor.business.activity.MyToolBarActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import static com.melvodor.business.MyTabJobTest.clickRow;
import static com.melvodor.business.MyTabJobTest.followKept;
import static com.melvodor.business.MyTabJobTest.myTab;
import static com.melvodor.business.MyTabJobTest.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The income, withdrawing (its rules, the card remembered), refused while one is pending. */
public class IncomeJobTest extends AppTest {

    /** Types key by key at the cursor, as the keyboard does (the amount field checks each key). */
    private static String type(EditText field, String keys) {
        // Appends to the Editable one char at a time, so any per-key filter on the field sees each
        // char by itself.
        for (char key : keys.toCharArray()) {
            field.getText().append(key);
        }
        return field.getText().toString();
    }

    private static void submit(Activity page, String toast) {
        // Clicking the menu item submits the form, and the latest toast shows which check refused
        // it.
        shadowOf(page).clickMenuItem(R.id.id_menu_question_add_right);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incomeWithdrawTheCardRememberedThenRefused() throws Exception {
        Activity main = myTab("u1001");
        main.findViewById(R.id.rl_money).performClick();
        ActivityController<MyToolBarActivity> kept = followKept(main);
        final Activity income = kept.get();
        waitRow((AbsListView) income.findViewById(R.id.listview), "订单收入-导尿管护理");
        assertEquals("430.00", text(income, R.id.tv_money));

        income.findViewById(R.id.tv_money_button).performClick();
        Activity draw = follow(income);
        EditText money = draw.findViewById(R.id.et_money);
        assertEquals("最大提现金额430.00", money.getHint().toString());
        // The checks run in the order name, card number, amount, bank. Each step fills in the
        // field just reported before submitting again.
        submit(draw, "请输入持卡人姓名");
        ((EditText) draw.findViewById(R.id.et_name)).setText("李静");
        submit(draw, "请输入银行卡号");
        ((EditText) draw.findViewById(R.id.et_bank_code)).setText("6222020200112233445");
        submit(draw, "请输入提现金额");
        type(money, "100");
        submit(draw, "请选择开户银行");

        draw.findViewById(R.id.ll_bank).performClick();
        // The bank page is started for a result. The test opens it itself, then hands its result
        // code and intent back to the draw page through receiveResult.
        IntentForResult bankPage = shadowOf(draw).getNextStartedActivityForResult();
        Activity banks = open(bankPage.intent);
        AbsListView list = banks.findViewById(R.id.listview);
        waitRow(list, "招商银行");
        EditText search = banks.findViewById(R.id.id_input_search_query);
        search.setText("建设");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Search results arrive only after idling, so each poll idles 50 ms until 招商银行 is gone
        // from the filtered list.
        waitFor(() -> {
            idleFor(50);
            return findText(list, "招商银行") == null;
        });
        clickRow(list, "中国建设银行");
        shadowOf(draw).receiveResult(bankPage.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("中国建设银行", text(draw, R.id.tv_bank_name));

        money.setText("");
        // A leading dot is refused, a third decimal is dropped so 12.345 stays 12.34, and the 1
        // after 430 is refused because 4301 exceeds the 430.00 maximum.
        assertEquals("", type(money, "."));
        assertEquals("12.34", type(money, "12.345"));
        money.setText("");
        assertEquals("430", type(money, "4301"));
        money.setText("");
        // "5." gets past typing but fails on submit, which also empties the field.
        type(money, "5.");
        submit(draw, "金额格式不正确");
        assertEquals("", money.getText().toString());
        draw.onBackPressed();

        income.findViewById(R.id.tv_money_button).performClick();
        draw = follow(income);
        assertEquals("李静", text(draw, R.id.et_name));
        assertEquals("6222020200112233445", text(draw, R.id.et_bank_code));
        assertEquals("中国建设银行", text(draw, R.id.tv_bank_name));
        type((EditText) draw.findViewById(R.id.et_money), "1.13");
        shadowOf(draw).clickMenuItem(R.id.id_menu_question_add_right);
        waitFor(draw::isFinishing);
        // The amount 1.13 reaches the server as 113, together with bank_id 4 for the bank chosen
        // earlier.
        assertEquals(113, server.withdrawals("u1001").get(0).get("money").getAsInt());
        assertEquals(4, server.withdrawals("u1001").get(0).get("bank_id").getAsInt());

        // Pausing and resuming the kept income page reloads it, and the balance becomes 430.00 -
        // 1.13 = 428.87.
        kept.pause().resume();
        waitFor(() -> "428.87".equals(text(income, R.id.tv_money)));
        shadowOf(income).clearNextStartedActivities();
        income.findViewById(R.id.tv_money_button).performClick();
        assertEquals("您有一笔提现正在处理中，请处理完成后再申请", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(income).getNextStartedActivity());
    }
}
