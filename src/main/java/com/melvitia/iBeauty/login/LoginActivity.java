/*
 * Hosts the login flow in one container and picks its first page from the launching intent: the
 * register page when the "bundle" extra has type "2", and the login page otherwise. Later pages
 * are shown in the same container by the fragments. The back key either returns to the login page
 * or closes the activity. onResume and onPause report the screen to the Umeng MobclickAgent.
 */
package com.melvitia.iBeauty.login;

import android.os.Bundle;
import android.view.KeyEvent;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.fragment.PageConfig;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends MelvitiaFragmentActivity {
    public static final String TITLE = "登录";
    /**
     * Container view id that each page of this flow is placed into.
     */
    public static int CONTENT_ID = R.id.login_body;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        initFragment();
    }

    private void initFragment() {
        // A missing "type" key reads as "1", so only an explicit "2" opens registration.
        if (getIntent().getBundleExtra("bundle") != null
                && getIntent().getBundleExtra("bundle").getString("type", "1")
                .equals("2")) {
            PageConfig registerPage = new PageConfig(CONTENT_ID,
                    CommandNum.VIEW_REGIEST, new RegisterFragment());
            registerPage.setTitle(RegisterFragment.TITLE_REGISTER);
            Bundle bundle = new Bundle();
            registerPage.setAnimation(PageConfig.ANIM_CUBE);
            // false selects sign-up rather than password reset in RegisterFragment.
            bundle.putBoolean("isForget", false);
            registerPage.setMode(0);
            registerPage.setArguments(bundle);
            showFragment(registerPage);
        } else {
            PageConfig loginPage = new PageConfig(CONTENT_ID,
                    CommandNum.VIEW_LOGIN, new LoginFragment());
            loginPage.setAnimation(PageConfig.NO_ANIMATION);
            loginPage.setTitle(LoginFragment.TITLE);
            loginPage.setMode(0);
            showFragment(loginPage);
        }
    }

    private void initViews() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // If the login page is on top, leave. Otherwise return to the login page if the
            // activity holds one. When the register page was opened directly there is none, so
            // finish.
            if (getCurrentIndex() == CommandNum.VIEW_LOGIN) {
                finish();
            } else {
                if (getFragment(CommandNum.VIEW_LOGIN) != null) {
                    popBackStack();
                } else {
                    finish();
                }
            }
            // The back press is consumed in every case; other keys are left unhandled.
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
