/*
 * Each constant names a page by a number, a title string resource and a fragment class, and opens
 * it by starting MyToolBarActivity with the number under BUNDLE_KEY_PAGE and an argument bundle
 * under BUNDLE_KEY_ARGS. The public showMyPage overloads differ only in their defaults and all
 * funnel into the private four-argument one, which fills in the title and picks startActivity or
 * startActivityForResult. The showWebView overloads build a browser bundle, and getPageByValue
 * maps a number back to its constant.
 */
package com.melvodor.business.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.offroader.utils.StringUtils;
import com.melvodor.business.R;
import com.melvodor.business.activity.MyToolBarActivity;
import com.melvodor.business.fragment.AccountFeedbackFragment;
import com.melvodor.business.fragment.AccountLoginFragment;
import com.melvodor.business.fragment.AccountNurseJoinFragment;
import com.melvodor.business.fragment.AccountUpdateNoticeFragment;
import com.melvodor.business.fragment.AccountUpdateUserInfoFragment;
import com.melvodor.business.fragment.CannelOrderFragment;
import com.melvodor.business.fragment.GrabOrderDetailFragment;
import com.melvodor.business.fragment.MainFragment;
import com.melvodor.business.fragment.OrderCommentFragment;
import com.melvodor.business.fragment.OrderDetailFragment;
import com.melvodor.business.fragment.OrderNurseCommentFragment;
import com.melvodor.business.fragment.QuestionAddressListFragment;
import com.melvodor.business.fragment.SendEmailFragment;
import com.melvodor.business.fragment.SingleWebViewFragment;
import com.melvodor.business.fragment.SystemSettingFragment;
import com.melvodor.business.fragment.WithDrawFragment;
import com.melvodor.business.fragment.ZhinanAboutFragment;
import com.melvodor.business.fragment.list.AccountMessageListFragment;
import com.melvodor.business.fragment.list.BankListFragment;
import com.melvodor.business.fragment.list.GrabOrderReadFragment;
import com.melvodor.business.fragment.list.HistoryOrderListFragment;
import com.melvodor.business.fragment.list.IncomeListFragment;
import com.melvodor.business.fragment.list.QuestionDeptListFragment;
import com.melvodor.business.fragment.list.QuestionHospitalFragment;

/**
 * 管理所有页面的跳转
 */
public enum MyPageHelper {
    /**
     * Page numbers must stay unique, because getPageByValue returns the first constant with a
     * matching number.
     */
    main(1, R.string.app_name, MainFragment.class),
    webView(2, R.string.str_single_webview_title, SingleWebViewFragment.class),

    accountLogin(3, R.string.str_account_login_title, AccountLoginFragment.class),
    accountFeedback(4, R.string.str_account_feedback_title, AccountFeedbackFragment.class),
    accountNurseJoin(5, R.string.str_account_nurse_join_title, AccountNurseJoinFragment.class),
    /**
     * Title 0 names no resource, so callers of this page must put display_title in the args;
     * otherwise getString(0) throws Resources.NotFoundException.
     */
    accountUpdateNotice(6, 0, AccountUpdateNoticeFragment.class),
    aboutMe(7, R.string.str_about_me_title, ZhinanAboutFragment.class),
    questionAddressList(8, R.string.str_question_address_list, QuestionAddressListFragment.class),
    questionHospitalList(9, R.string.str_question_hospital_list, QuestionHospitalFragment.class),
    questionDeptList(10, R.string.str_question_dept_list, QuestionDeptListFragment.class),
    accountMessageList(11, R.string.str_account_message, AccountMessageListFragment.class),
    updateUserInfo(12, R.string.str_account_update_userinfo, AccountUpdateUserInfoFragment.class),
    incomeList(13, R.string.str_account_income_list, IncomeListFragment.class),
    withDrawFragment(14, R.string.str_account_with_draw, WithDrawFragment.class),
    bankList(15, R.string.str_account_bank_list, BankListFragment.class),
    grabOrderDetail(16, R.string.str_grab_order_detail, GrabOrderDetailFragment.class),
    orderDetail(17, R.string.str_grab_order_detail, OrderDetailFragment.class),
    orderComment(18, R.string.str_grab_order_comment, OrderCommentFragment.class),
    orderNurseComment(19, R.string.str_grab_order_remark, OrderNurseCommentFragment.class),
    cancelOrder(20, R.string.str_grab_order_cancel, CannelOrderFragment.class),
    systemSetting(21, R.string.str_grab_system_setting, SystemSettingFragment.class),
    historyOrderList(22, R.string.str_history_order_list, HistoryOrderListFragment.class),
    grabOrderRead(23, R.string.str_grab_order_read, GrabOrderReadFragment.class),
    sendEmail(24, R.string.str_write_email, SendEmailFragment.class);

    private int value;
    private int title;
    /**
     * Fragment class for the page; within this enum only getClz reads it.
     */
    private Class<?> clz;

    MyPageHelper(int value, int title, Class<?> clz) {
        this.value = value;
        this.title = title;
        this.clz = clz;
    }

    public void showMyPage(Activity ctx) {
        Bundle args = new Bundle();
        showMyPage(ctx, args);
    }

    /**
     * Starts the page with empty args and asks for a result under requestCode; a requestCode of 0
     * opens it without one.
     */
    public void showMyPage(Activity ctx, int requestCode) {
        Intent intent = new Intent(ctx, MyToolBarActivity.class);
        Bundle args = new Bundle();
        showMyPage(ctx, args, intent, requestCode);
    }

    public void showMyPage(Activity ctx, Bundle args, int requestCode) {
        Intent intent = new Intent(ctx, MyToolBarActivity.class);
        showMyPage(ctx, args, intent, requestCode);
    }

    public void showMyPage(Activity ctx, Bundle args) {
        Intent intent = new Intent(ctx, MyToolBarActivity.class);
        showMyPage(ctx, args, intent, 0);
    }

    /**
     * args must not be null here, since the title is put into it before the null check in the
     * private overload.
     */
    public void showMyPage(Activity ctx, Bundle args, String title) {
        Intent intent = new Intent(ctx, MyToolBarActivity.class);
        args.putString("display_title", title);
        showMyPage(ctx, args, intent, 0);
    }

    public void showMyPageClearTop(Activity ctx, Bundle args) {
        Intent intent = new Intent(ctx, MyToolBarActivity.class);
        // If a MyToolBarActivity is already in the task, the activities above it are finished and
        // that instance is brought to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        showMyPage(ctx, args, intent, 0);
    }

    private void showMyPage(Activity ctx, Bundle args, Intent intent, int requestCode) {
        // A null bundle becomes an empty one, so the title can always be added.
        if (args == null) {
            args = new Bundle();
        }
        // A title given by the caller wins; only otherwise is this constant's title resource
        // looked up.
        if (!args.containsKey("display_title")) {
            args.putString("display_title", ctx.getString(title));
        }
        intent.putExtra("BUNDLE_KEY_ARGS", args);
        // The page number, not the constant, travels in the intent; getPageByValue turns it back
        // into a constant.
        intent.putExtra("BUNDLE_KEY_PAGE", this.getValue());
        // 0 means no result is wanted; any other code goes through startActivityForResult, where a
        // negative code also returns no result.
        if (requestCode != 0) {
            ctx.startActivityForResult(intent, requestCode);
        } else {
            ctx.startActivity(intent);
        }
    }

    public void showWebView(Activity context, String url, String title) {
        // Uses caching and WebViewButtonEnum.NONE by default.
        showWebView(context, url, title, true, WebViewButtonEnum.NONE);
    }

    public void showWebView(Activity context, String url, String title, WebViewButtonEnum htmlType) {
        showWebView(context, url, title, true, htmlType);
    }

    public void showWebView(Activity context, String url, String title, boolean useCache) {
        showWebView(context, url, title, useCache, WebViewButtonEnum.NONE);
    }

    public void showWebView(Activity context, String url, String title, boolean useCache, WebViewButtonEnum htmlType) {
        // A blank URL opens nothing.
        if (!StringUtils.isBlank(url)) {
            Bundle args = new Bundle();
            args.putString("browser_url", url);
            args.putString("display_title", title);
            args.putBoolean("use_cache", useCache);
            // The bundle goes to this constant's page, so the browser_url, display_title and
            // use_cache keys reach SingleWebViewFragment only when this is called on webView.
            showMyPage(context, args);
        }
    }

    public int getTitle() {
        return title;
    }

    /**
     * Enum constants are single shared instances, so this changes the title for every later
     * opening of the page in the process.
     */
    public void setTitle(int title) {
        this.title = title;
    }

    public Class<?> getClz() {
        return clz;
    }

    public void setClz(Class<?> clz) {
        this.clz = clz;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }


    /**
     * Linear scan over values(); an unknown number such as 99 returns null.
     */
    public static MyPageHelper getPageByValue(int val) {
        for (MyPageHelper p : MyPageHelper.values()) {
            if (p.getValue() == val) {
                return p;
            }
        }
        return null;
    }
}
