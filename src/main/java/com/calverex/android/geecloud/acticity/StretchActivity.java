/*
 * Hosts a message screen with two pages, a comments list and a conversation list, held in a
 * ViewPager fed by a FragmentPagerAdapter and linked to a TabLayout that is then hidden. The title
 * bar's right icon opens the login screen when the app holds no usable login key, and otherwise
 * the user center for the logged-in member.
 */
package com.calverex.android.geecloud.acticity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calverex.android.R;
import com.calverex.android.common.MyApp;
import com.calverex.android.geecloud.Fragment.CommentsFragment;
import com.calverex.android.geecloud.Fragment.TalkFragment;
import com.calverex.android.geecloud.Util.TitleUtil;
import com.calverex.android.ui.mystore.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class StretchActivity extends FragmentActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabAdaper tabAdaper;

    private MyApp myapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stretch);

        myapp = (MyApp) getApplication();
        // rightTopIconListener is a field initialised when the activity is constructed, so it
        // already exists when it is handed to the title bar here.
        TitleUtil.initTitle(this, false, true, "我的消息", null, rightTopIconListener, R.drawable.my_sendpost);


        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager11);

        tabAdaper = new TabAdaper(getSupportFragmentManager());
        viewPager.setAdapter(tabAdaper);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The tabs are linked first so they take their titles from getPageTitle, and the strip is
        // then hidden; the pager still holds both pages.
        tabLayout.setVisibility(View.GONE);//隐藏切换栏
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, StretchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both fragments are built once, in the constructor. titles is read with the same position, so
     * it must be as long as fragmentList.
     */
    class TabAdaper extends FragmentPagerAdapter {
        List<Fragment> fragmentList = new ArrayList<>();
        String[] titles = {"评论", "对话"};

        public TabAdaper(FragmentManager fm) {
            super(fm);
            fragmentList.add(new CommentsFragment());
            fragmentList.add(new TalkFragment());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    private View.OnClickListener rightTopIconListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A null key, an empty key or the literal text "null" all count as logged out.
            if (myapp.getLoginKey() == null || myapp.getLoginKey().equals("") || myapp.getLoginKey().equals("null")) {

                startActivity(new Intent(StretchActivity.this, LoginActivity.class));

            } else {

                // Passes the current member's name, id and avatar from MyApp.
                UserCenterActivity.actionStart(StretchActivity.this, myapp.getMember_name(), myapp.getMember_id(), myapp.getMember_avatar());


            }
        }
    };

}
