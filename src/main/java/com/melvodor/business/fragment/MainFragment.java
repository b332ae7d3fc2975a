/*
 * Hosts the app's bottom tab bar: a FragmentTabHost gets one tab per MainTabEnum value, each
 * backed by a child fragment that is looked up later by the tab's name. Every tab switch goes
 * through onTabChanged, which restyles the activity's toolbar and title for that tab and the login
 * state. On the grab tab, the toolbar's navigation button calls requestHandler, which flips the
 * user's stored snatch flag on the server and then locally. A broadcast receiver, registered in
 * initView and unregistered in onDestroy, shows a count bubble on the grab tab that is hidden
 * again on entering it.
 */
package com.melvodor.business.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import baidumapsdk.demo.BaiduMapUtilByRacer;
import baidumapsdk.demo.LocationBean;

import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.offroader.http.JsonResponseHandler;
import com.umeng.update.UmengUpdateAgent;
import com.melvodor.business.R;
import com.melvodor.business.activity.MyToolBarActivity;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.common.DoubleClickExitHelper;
import com.melvodor.business.common.MainTabEnum;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.fragment.list.GrabOrderListFragment;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.PageBaseBean;
import com.melvodor.business.util.Constant;
import com.melvodor.business.util.MapUtils;
import com.melvodor.business.util.UpgradeUtil;
import com.melvodor.business.view.OrderPopupWindow;

public class MainFragment extends BaseProgressFragment
        implements TabHost.OnTabChangeListener {
    /**
     * Static, so it is shared by every instance in the process and the upgrade check in initData
     * runs once per process, not once per fragment.
     */
    private static boolean isFirst = true;
    protected FragmentTabHost tabHost;
    /**
     * Tab to open first, taken from the "tab_index" argument and defaulting to the home tab's
     * index.
     */
    private int curTabIndex;
    private MainTabEnum[] tabs = MainTabEnum.values();
    private DoubleClickExitHelper mDoubleClickExit;
    private UpdateGrabOrderReceiver receiver;
    private TextView tvPaopao;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengUpdateAgent.update(getActivity());
    }

    @Override
    protected int obtainContentRes() {
        return R.layout.act_main;
    }

    @Override
    protected void initParams() {
        Bundle bundle = getArguments();
        // Fragment arguments must be present here, since the bundle is used without a null check.
        curTabIndex = bundle.getInt("tab_index", MainTabEnum.home.getIndex());
    }

    @Override
    public void initView(View view) {
        tabHost = (FragmentTabHost) view.findViewById(R.id.id_main_tabhost);
        mDoubleClickExit = new DoubleClickExitHelper(getActivity());
        initTabs();
        receiver = new UpdateGrabOrderReceiver();
        // This registration is paired with unregisterReceiver in onDestroy.
        getActivity().registerReceiver(receiver, new IntentFilter(Constant.ACTION_UPDATE_GRAB_ORDER));
    }

    @Override
    public void initData() {
        if (isFirst) {
            UpgradeUtil.upgradePackage(caller, UpgradeUtil.UpgradeType.CheckUpdate);
            isFirst = false;
        }

        // TabHost only notifies its listener when the index actually changes, so a start on the
        // already-current tab never reaches onTabChanged through initTabs; this delayed call
        // styles it anyway.
        Handler handler = new Handler();
        // Restyles the toolbar for the current tab after a 300 ms delay. The isAdded guard stops it
        // touching the activity if the fragment was detached in the meantime.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (MainFragment.this.isAdded()) {
                    onTabChanged(tabHost.getCurrentTabTag());
                }
            }
        }, 300);
    }

    /**
     * Sets curTabIndex directly; through the listener set in initTabs, onTabChanged runs only if
     * the index differs from the current tab.
     */
    public void setCurrentTab(int tab) {
        curTabIndex = tab;
        tabHost.setCurrentTab(tab);
    }

    @Override
    public void onBackPressed() {
        mDoubleClickExit.onBackPressed();
    }

    private void initTabs() {
        // The host must be set up with the child manager and container before any addTab call.
        tabHost.setup(caller, getChildFragmentManager(), R.id.id_main_content);
        for (int i = 0; i < tabs.length; i++) {
            MainTabEnum tab = tabs[i];
            String name = tab.getName();
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(name).setIndicator(getTabItemView(tab));
            tabHost.addTab(tabSpec, tab.getFrag(), null);
            // getChildAt(i) lines up with tabs[i] because the tabs are added in enum order.
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.color.cl_white);
        }
        //如果登录了绑定个推用户->alias别名
        AccessTokenKeeper accessTokenKeeper = AccessTokenKeeper.readAccessToken(getActivity());
        // Binds the push alias only for a logged-in user whose status is above 2, the same test
        // onTabChanged uses for the grab and order toolbars.
        if (accessTokenKeeper.isLogin() && accessTokenKeeper.getUser().getStatus() > 2) {
            PushManager.getInstance().bindAlias(caller, accessTokenKeeper.getOpenId());
        }
        // The listener is attached before choosing the start tab, so that choice also goes through
        // onTabChanged whenever it changes the index.
        tabHost.setOnTabChangedListener(this);
        tabHost.setCurrentTab(curTabIndex);
    }

    private View getTabItemView(MainTabEnum tab) {
        View view = LayoutInflater.from(caller).inflate(R.layout.tab_item_view, null);
        TextView iconView = (TextView) view.findViewById(R.id.id_main_bottom_tab_icon);
        iconView.setBackgroundResource(tab.getIcon());
        TextView textView = (TextView) view.findViewById(R.id.id_main_bottom_tab_text);
        String name = tab.getName();
        textView.setText(name);
        // Only the grab tab carries the bubble view, so tvPaopao stays null until that
        // tab's item has been inflated.
        if (tab.getIndex() == MainTabEnum.grab.getIndex()) {
            tvPaopao = (TextView) view.findViewById(R.id.tv_paopao);
        }
        return view;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Any exception ends the restyling at that step and is discarded, leaving whatever was
        // already applied in place.
        try {
            if (MainTabEnum.grab.getName().equals(tabId)) {
                //隐藏抢单标签上的气泡
                tvPaopao.setVisibility(View.GONE);
                //底部标签为抢单的时候,TOOLBAR要显示的样式
                AccessTokenKeeper tokenKeeper = AccessTokenKeeper.readAccessToken(getActivity());
                if (tokenKeeper.isLogin() && tokenKeeper.getUser().getStatus() > 2) {
                    // A snatch of 0 shows the close icon and any other value the open icon;
                    // requestHandler keeps the icon matching this rule after a toggle.
                    if (tokenKeeper.getUser().getSnatch() == 0) {
                        this.caller.getToolBar().setNavigationIcon(R.drawable.ic_menu_close);
                    } else {
                        this.caller.getToolBar().setNavigationIcon(R.drawable.ic_menu_open);
                    }
                    this.caller.getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestHandler();
                        }
                    });
                    this.caller.getToolBar().getMenu().getItem(0).setVisible(false);
                    this.caller.getToolBar().getMenu().getItem(1).setVisible(true);
                    this.caller.getCustomTitle().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderPopupWindow window = new OrderPopupWindow(caller);
                            window.showPopupWindow(caller.getCustomTitle());
                            window.setOnclick(getCurrentFragment());
                        }
                    });
                } else {
                    this.caller.getToolBar().setNavigationIcon(null);
                    this.caller.getToolBar().setNavigationOnClickListener(null);
                    this.caller.getToolBar().getMenu().getItem(0).setVisible(false);
                    this.caller.getToolBar().getMenu().getItem(1).setVisible(false);
                    this.caller.getCustomTitle().setOnClickListener(null);
                }
                //改变下标题的图标
                Drawable drawableRight = getResources().getDrawable(R.drawable.ic_common_buttom_arrow_white);
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its minimum size first or the arrow would have empty bounds.
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                this.caller.getCustomTitle().setCompoundDrawables(null, null, drawableRight, null);
            } else {
                //清除TOOLBAR上抢单标签的设置
                this.caller.getToolBar().setNavigationIcon(null);
                this.caller.getToolBar().setNavigationOnClickListener(null);
                this.caller.getToolBar().getMenu().getItem(0).setVisible(false);
                this.caller.getToolBar().getMenu().getItem(1).setVisible(false);
                this.caller.getCustomTitle().setOnClickListener(null);
                //恢复正常图标
                this.caller.getCustomTitle().setCompoundDrawables(null, null, null, null);
            }
            //我的标签显示第一个菜单,隐藏第二个菜单
            if (MainTabEnum.my.getName().equals(tabId)) {
                this.caller.getToolBar().getMenu().getItem(0).setVisible(true);
                this.caller.getToolBar().getMenu().getItem(1).setVisible(false);
            }

            // For a logged-in user with status above 2 the order tab shows menu item 1 like the
            // grab tab, but leaves the navigation button and title click cleared.
            if (MainTabEnum.order.getName().equals(tabId)) {
                AccessTokenKeeper tokenKeeper = AccessTokenKeeper.readAccessToken(getActivity());
                if (tokenKeeper.isLogin() && tokenKeeper.getUser().getStatus() > 2) {
                    this.caller.getToolBar().getMenu().getItem(0).setVisible(false);
                    this.caller.getToolBar().getMenu().getItem(1).setVisible(true);
                }
            }
        } catch (Exception ex) {

        }
    }

    public void requestHandler() {
        // Reads the stored snatch, asks the server to set its opposite, and on success flips the
        // local copy, updates the icon, saves it and reloads the grab list.
        showWaitDialog();
        AccessTokenKeeper keeper = AccessTokenKeeper.readAccessToken(getActivity());
        RequestParams params = new RequestParams();
        params.put("uid", keeper.getOpenId());
        // Requests the inverse flag: stored 0 sends 1; stored 1 (or any other value) sends 0.
        params.put("snatch", keeper.getUser().getSnatch() == 0 ? 1 : 0);
        ApiRequest.snatchChange.request(params, new JsonResponseHandler<PageBaseBean>() {
            @Override
            public void onSuccess(PageBaseBean responseEntity) {
                hideWaitDialog();
                if (responseEntity.isSuccess()) {
                    AccessTokenKeeper accessTokenKeeper = AccessTokenKeeper.readAccessToken(getActivity());
                    // The flip is based on the token re-read when the response arrives.
                    if (accessTokenKeeper.getUser().getSnatch() == 0) {
                        //切换抢单状态并更新图标
                        accessTokenKeeper.getUser().setSnatch(1);
                        caller.getToolBar().setNavigationIcon(R.drawable.ic_menu_open);
                    } else {
                        accessTokenKeeper.getUser().setSnatch(0);
                        caller.getToolBar().setNavigationIcon(R.drawable.ic_menu_close);
                    }
                    // Saved so later readAccessToken calls, such as onTabChanged choosing the
                    // icon, see the new flag.
                    AccessTokenKeeper.keepAccessToken(caller, accessTokenKeeper);
                    //更新当前抢单画面
                    BaseProgressFragment frag = getCurrentFragment();
                    // Only the grab list is refreshed; other tab fragments are left alone.
                    if (frag instanceof GrabOrderListFragment) {
                        ((GrabOrderListFragment) frag).errorClick();
                    }
                } else {
                    // A reply that is not a success goes through the same path as a network
                    // failure, toasting the server's message with no throwable.
                    onFailure(responseEntity.getResultMsg(), null);
                }
            }

            @Override
            public void onFailure(String errorName, Throwable error) {
                hideWaitDialog();
                AppContext.showToastShort(errorName);
            }
        });
    }

    private MenuItem getFirstMenu() {
        return ((MyToolBarActivity) getActivity()).getToolBar().getMenu().getItem(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are forwarded, and only to the child fragment of the current tab;
        // other results are dropped.
        if (resultCode == Activity.RESULT_OK) {
            BaseProgressFragment frag = getCurrentFragment();
            frag.onActivityResult(requestCode, resultCode, data);
        }
    }

    private BaseProgressFragment getCurrentFragment() {
        // FragmentTabHost tags each child with its tab's name, so this finds the visible tab's
        // fragment, or null if none is attached under that tag.
        return (BaseProgressFragment) getChildFragmentManager()
                .findFragmentByTag(tabHost.getCurrentTabTag());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.menu_home_right, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The right-hand menu item opens the message list for a logged-in user and the login
        // screen otherwise.
        if (R.id.id_menu_home_right == item.getItemId()) {
            AccessTokenKeeper tokenKeeper = AccessTokenKeeper.readAccessToken(getActivity());
            if (tokenKeeper.isLogin()) {
                MyPageHelper.accountMessageList.showMyPage(caller);
            } else {
                AccountLoginFragment.go(getActivity());
            }
            return true;
        } else if (R.id.id_menu_home_history_order == item.getItemId()) {
            MyPageHelper.historyOrderList.showMyPage(caller);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AccessTokenKeeper keeper = AccessTokenKeeper.readAccessToken(getActivity());
        // Every resume sends a logged-out user to login; location is still requested either way.
        if (!keeper.isLogin()) {
            AccountLoginFragment.go(getActivity());
        }
        MapUtils.locate(this.caller, new BaiduMapUtilByRacer.LocateListener() {
            @Override
            public void onLocating() {
            }

            @Override
            public void onLocateSucceed(LocationBean locationBean) {
                // Only a non-null location replaces the stored one; the locating and failure
                // callbacks leave it untouched.
                if (locationBean != null) {
                    AppContext.setLocationBean(locationBean);
                }
            }

            @Override
            public void onLocateFiled() {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initView.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Matches the intent's action against a literal string, not the Constant used for the filter,
     * so the bubble updates only when both agree.
     */
    class UpdateGrabOrderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.melvodor.business.action_update_grab_order")) {
                // The count arrives as a string extra and is shown as given; a missing extra gives
                // null text.
                String newCount = intent.getStringExtra("count");
                // tvPaopao is assigned while initTabs inflates the grab tab, before this receiver
                // is registered in initView.
                tvPaopao.setVisibility(View.VISIBLE);
                tvPaopao.setText(newCount);
            }
        }
    }
}
