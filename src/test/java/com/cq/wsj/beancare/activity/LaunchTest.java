/*
 * Checks the launch path: on a fresh install the welcome screen starts the guide, whose start
 * button is reached on its fourth page and leads to login, and a second welcome open goes straight
 * to login. The two opens must stay in this order in one test. The second test reads the toast
 * each login click raises, phone first, then password.
 */
package com.cq.wsj.beancare.activity;

import static com.cq.wsj.beancare.AppRun.click;
import static com.cq.wsj.beancare.AppRun.open;
import static com.cq.wsj.beancare.AppRun.started;
import static com.cq.wsj.beancare.AppRun.toastAfter;
import static com.cq.wsj.beancare.AppRun.type;
import static com.cq.wsj.beancare.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.cq.wsj.beancare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstRunShowsGuideThenLaterRunsGoToLogin() {
        WelcomeActivity welcome = open(WelcomeActivity.class);
        GuideActivity guide = open(GuideActivity.class, started(welcome, GuideActivity.class));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        // Jumps to the fourth page without animation; the wait below holds the click until the
        // start button's view exists.
        pager.setCurrentItem(3, false);
        waitUntil(() -> guide.findViewById(R.id.btn_startapp) != null);
        click(guide, R.id.btn_startapp);
        started(guide, LoginActivity.class);

        WelcomeActivity again = open(WelcomeActivity.class);
        started(again, LoginActivity.class);
    }

    @Test
    public void loginChecksItsFieldsBeforeAsking() {
        LoginActivity login = open(LoginActivity.class);
        assertEquals("电话号码不能为空", toastAfter(() -> click(login, R.id.login_btn_login)));
        type(login, R.id.login_field_phonenumber, "13800138000");
        assertEquals("登录密码不能为空", toastAfter(() -> click(login, R.id.login_btn_login)));
    }
}
