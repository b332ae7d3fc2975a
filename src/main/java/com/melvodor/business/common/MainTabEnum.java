/*
 * Defines the bottom tabs in order, each with its index, a label, an icon selector and the
 * fragment class to show.
 */
package com.melvodor.business.common;

import android.support.v4.app.Fragment;

import com.melvodor.business.R;
import com.melvodor.business.fragment.AccountFragment;
import com.melvodor.business.fragment.HomeFragment;
import com.melvodor.business.fragment.list.GrabOrderListFragment;
import com.melvodor.business.fragment.list.OrderListFragment;

/**
 * @description 底部导航枚举
 */
public enum MainTabEnum {
    /**
     * Labels are fetched through AppContext.getInstance() when the enum is first loaded, so they
     * are read once and do not follow a later locale change.
     */
    home(0, AppContext.getInstance().getString(R.string.str_main_tab_name_home), R.drawable.sl_main_bottom_tab_home, HomeFragment.class),
    order(1, AppContext.getInstance().getString(R.string.str_main_tab_name_purchase), R.drawable.sl_main_bottom_tab_order, OrderListFragment.class),
    grab(2, AppContext.getInstance().getString(R.string.str_main_tab_name_grab), R.drawable.sl_main_bottom_tab_grab, GrabOrderListFragment.class),
    my(3, AppContext.getInstance().getString(R.string.str_main_tab_name_my), R.drawable.sl_main_bottom_tab_my, AccountFragment.class);

    private int index;
    private String name;
    private int icon;
    private Class<? extends Fragment> frag;


    MainTabEnum(int index, String name, int icon, Class<? extends Fragment> frag) {
        this.index = index;
        this.name = name;
        this.icon = icon;
        this.frag = frag;
    }

    /**
     * Indexes run 0 to 3 in declaration order; JavaScript.goMy passes the index of my as
     * tab_index.
     */
    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public Class<? extends Fragment> getFrag() {
        return frag;
    }
}
