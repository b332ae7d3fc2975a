/*
 * Hosts one page fragment under a shared toolbar, and picks the page from the integer extra
 * BUNDLE_KEY_PAGE through MyPageHelper. initView reads the page value, builds the toolbar, then
 * makes the page's fragment and places it in R.id.container. Every fragment that attaches is
 * stored in frags, and the back key, menu callbacks and activity results are passed on to those
 * fragments. An upgrade receiver is registered in onStart and removed in onStop. A single wait
 * dialog is shared by the show and hide methods, gated by _isVisible.
 */
package com.melvodor.business.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.offroader.core.OffRoaderFragmentActivity;
import com.offroader.utils.NetState;
import com.offroader.utils.NetUtil;
import com.shower.framework.base.ui.dialog.DialogControl;
import com.shower.framework.base.ui.dialog.DialogHelper;
import com.shower.framework.base.ui.dialog.WaitDialog;
import com.melvodor.business.R;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.receiver.IUpgradePackage;
import com.melvodor.business.receiver.UpgradeReceiver;
import com.melvodor.business.util.UpgradeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyToolBarActivity extends OffRoaderFragmentActivity implements
        View.OnClickListener, IUpgradePackage, DialogControl {
    public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
    public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";
    public static final String BUNDLE_KEY_TITLE = "display_title";

    /**
     * -1 means no page chosen yet; a subclass may set it before initView so that the intent extra
     * is not read.
     */
    protected int mPageValue = -1;
    /**
     * Held weakly, so the activity does not keep the fragment alive; set only by initFromIntent.
     */
    protected WeakReference<Fragment> mFragment;
    /**
     * 自定义的toolbar
     */
    protected Toolbar mToolbar;
    /**
     * toolbar标题
     */
    protected TextView titleText;
    protected TextView leftTitleText;
    /**
     * actionBar对象
     */
    protected ActionBar actionBar;
    /**
     * 升级广播接收器
     */
    private UpgradeReceiver upReceiver;
    /**
     * Set true in onCreate; the wait dialog methods do nothing while it is false.
     */
    protected boolean _isVisible;
    private WaitDialog _waitDialog;

    /**
     * Filled by onAttachFragment in attach order; entries are added and never removed here, and
     * the last entry is the one used for options menus.
     */
    private List<BaseProgressFragment> frags = new ArrayList<BaseProgressFragment>(
            2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _isVisible = true;
    }

    @Override
    public int getContentView() {
        return R.layout.act_my_title;
    }

    @Override
    public void initView() {
        // When the intent has no page extra, the page value falls back to 0.
        if (mPageValue == -1) {
            mPageValue = getIntent().getIntExtra(BUNDLE_KEY_PAGE, 0);
        }
        // The toolbar must exist before initFromIntent, because setTitle writes into titleText and
        // is a no-op while it is null.
        initToolBar();
        initFromIntent(mPageValue, getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 动态注册一个广播接收器
        upReceiver = new UpgradeReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.melvodor.service.upgradebroadcast");
        registerReceiver(upReceiver, myIntentFilter);
    }

    @Override
    public void upgradeCallBack() {
        // The network type decides the path: on Wi-Fi a dialog is built from the stored upgrade
        // config, on 3G or 4G the package is installed directly, and on any other state nothing
        // happens.
        NetState st = NetUtil.checkNet();
        if (st == NetState.TYPE_WIFI) {
            UpgradeUtil.createDialog(MyToolBarActivity.this,
                    UpgradeUtil.getConfig(), false);
        } else if (st == NetState.TYPE_3G || st == NetState.TYPE_4G) {
            UpgradeUtil.installPackage(MyToolBarActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 取消注册的广播接收器
        try {
            // Failures are swallowed, for example when the receiver was never registered.
            unregisterReceiver(upReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void initData() {

    }

    public Fragment getCurrentFragment() {
        // Throws if initFromIntent has not run yet, and returns null once the fragment has been
        // garbage-collected.
        return mFragment.get();
    }

    private void initToolBar() {
        mToolbar = (Toolbar) findViewById(R.id.id_common_toolbar);
        mToolbar.setTitle("");
        leftTitleText = (TextView) mToolbar
                .findViewById(R.id.id_common_bar_left_title);
        titleText = (TextView) mToolbar.findViewById(R.id.id_common_bar_title);
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        // The back arrow is shown on every page except the main one; on the main page the
        // navigation icon is not set.
        boolean showBackBtn = MyPageHelper.main.getValue() == mPageValue ? false
                : true;
        if (showBackBtn) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationIcon(R.drawable.sl_common_top_title_back);
            mToolbar.invalidate();
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();

                }
            });
        }
        // Elevation is only set on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            actionBar.setElevation(25f);

    }

    /**
     * 在intent中获取需要显示的Fragment信息
     *
     * @param intent
     */
    protected void initFromIntent(int pageValue, Intent intent) {
        if (intent == null) {
            throw new RuntimeException("you must provide a page info to display");
        }

        // An unknown page value stops startup with an exception instead of showing an empty
        // container.
        MyPageHelper page = MyPageHelper.getPageByValue(pageValue);
        if (page == null) {
            throw new IllegalArgumentException("can not find page by value:"
                    + pageValue);
        }
        Bundle args = intent.getBundleExtra(BUNDLE_KEY_ARGS);
        // A display_title inside the args bundle overrides the page's default title.
        if (args != null && args.containsKey(BUNDLE_KEY_TITLE)) {
            setTitle(args.getString(BUNDLE_KEY_TITLE));
        } else {
            setTitle(page.getTitle());
        }
        try {
            // The page class needs a public no-argument constructor; any failure while creating or
            // placing the fragment is rethrown as IllegalArgumentException naming the page value.
            Fragment fragment = (Fragment) page.getClz().newInstance();
            if (args != null) {
                fragment.setArguments(args);
            }
            FragmentTransaction trans = getSupportFragmentManager()
                    .beginTransaction();
            trans.replace(R.id.container, fragment);
            // Allows the commit even after state is saved, so the transaction can be lost if the
            // activity is later restored.
            trans.commitAllowingStateLoss();
            mFragment = new WeakReference<Fragment>(fragment);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(
                    "generate fragment error. by value:" + pageValue);
        }
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    public void setTitle(int resId) {
        // A resource id of 0 is ignored and leaves the current title unchanged.
        if (resId != 0) {
            setTitle(getString(resId));
        }
    }

    public TextView getCustomTitle() {
        return titleText;
    }

    /**
     * 左标题文字
     *
     * @param title
     */
    public void setLeftTitle(String title) {
        if (leftTitleText != null) {
            leftTitleText.setText(title);
            // The left title is revealed on the first call and never hidden again by this class.
            leftTitleText.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftTitle(int resId) {
        if (resId != 0) {
            setLeftTitle(getString(resId));
        }
    }

    public TextView getLeftTitle() {
        return leftTitleText;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Every fragment attached to this activity must extend BaseProgressFragment, otherwise
        // attaching throws.
        if (!(fragment instanceof BaseProgressFragment)) {
            throw new RuntimeException("必需使用BaseProgressFragment做为父类");
        }
        frags.add((BaseProgressFragment) fragment);
    }

    @Override
    public void onBackPressed() {
        // Back is handled only by the fragments; this method does not call super, so the activity
        // itself does not finish here.
        for (BaseProgressFragment frag : frags) {
            frag.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed after notifying all fragments, so the default key handling
        // never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (BaseProgressFragment frag : frags) {
                frag.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The bar's own back button closes the activity directly, without asking the fragments.
        if (v.getId() == R.id.id_common_bar_back_btn) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the most recently attached fragment; with no fragment attached, get(-1) throws.
        BaseProgressFragment frag = frags.get(frags.size() - 1);
        return frag.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        BaseProgressFragment frag = frags.get(frags.size() - 1);
        return frag.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BaseProgressFragment frag : frags) {
            // Only fragments still attached receive the result.
            if (frag.isAdded()) {
                frag.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public Toolbar getToolBar() {
        return mToolbar;
    }

    @Override
    public WaitDialog showWaitDialog() {
        // Falls through to the String overload via the resource overload.
        return showWaitDialog(R.string.loading);
    }

    @Override
    public WaitDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    @Override
    public WaitDialog showWaitDialog(String message) {
        WaitDialog dialog = null;
        if (_isVisible) {
            // The dialog is created once and reused; later calls only update its message and show
            // it again.
            if (_waitDialog == null) {
                _waitDialog = DialogHelper.getWaitDialog(this, message);
            }
            if (_waitDialog != null) {
                _waitDialog.setMessage(message);
                _waitDialog.show();
            }
            dialog = _waitDialog;
        }
        // Returns null when the activity is not visible.
        return dialog;
    }

    @Override
    public void hideWaitDialog() {
        if (_isVisible && _waitDialog != null) {
            try {
                _waitDialog.dismiss();
                // Clearing the field makes the next showWaitDialog build a fresh dialog.
                _waitDialog = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
