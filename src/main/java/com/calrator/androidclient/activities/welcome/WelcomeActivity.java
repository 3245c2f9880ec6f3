/*
 * Hosts login and registration forms as two pager tabs, with a floating button that submits
 * whichever form is on screen. onCreate wires the toolbar, the button, the adapter and the tab
 * strip, then picks the first tab. On a fresh start the register extra wins, then the sign-in
 * extra or an anonymous user selects login, and finally an explicit EXTRA_TAB overrides both. The
 * static keepOpenOnBack flag decides whether the toolbar's back arrow closes the screen. On every
 * resume it refreshes remote config and API hostnames.
 */
package com.calrator.androidclient.activities.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.calrator.androidclient.activities.ToolbarActivity;
import com.calrator.androidclient.firebase.FirebaseRemoteConfigHelper;
import com.calrator.androidclient.firebase.FirebaseVpnServerProvider;
import com.calrator.androidclient.util.AppSettings;
import com.calrator.androidclient.view.CustomViewPager;

import unnamed.Animations;
import unnamed.Ids;
import unnamed.KeyboardUtils;
import unnamed.Layouts;
import unnamed.LoginFragment;
import unnamed.NotificationHelper;
import unnamed.RegistrationFragment;
import unnamed.Strings;
import unnamed.UserType;

@SuppressWarnings("WeakerAccess")
public class WelcomeActivity extends ToolbarActivity {
    /**
     * Static, so it is shared by every instance. When true, one toolbar back press restores the
     * header instead of finishing, and the handler then resets it to false.
     */
    public static boolean keepOpenOnBack = false;

    /**
     * Set by WelcomeActivityInjector. An ANONYMOUS user type makes handleShowSignIn pick the login
     * tab.
     */
    AppSettings.LoginPrefs authListener;

    /**
     * Set by WelcomeActivityInjector and used here only to call cancelAll in onCreate.
     */
    NotificationHelper navigationHelper;

    private CustomViewPager viewPager;

    /**
     * Navigates to the registration tab if the intent asks for it.
     * @param intent intent which contains the extras
     * @return true if application should open Registration Form
     */
    private boolean handleShowRegister(Intent intent) {
        // Position 1 is the registration tab in WelcomePagerAdapter. The null check lets this run
        // safely before the pager is found.
        boolean needShowRegister = intent.getBooleanExtra("com.calrator.EXTRA_SHOW_SIGN_REGISTER", false);
        if (needShowRegister && viewPager != null) {
            viewPager.setCurrentItem(1);
        }
        return needShowRegister;
    }

    /**
     * Navigates to the login tab if the intent asks for it or the user is anonymous.
     * @param intent intent which contains the extras
     * @return true if application should open Login Form
     */
    private boolean handleShowSignIn(Intent intent) {
        // Login is chosen either on request or whenever the stored user type is ANONYMOUS, even
        // without the extra.
        boolean needShowLogin = intent.getBooleanExtra("com.calrator.EXTRA_SHOW_SIGN_IN", false) ||
                authListener.getUserType() == UserType.ANONYMOUS;
        if (needShowLogin && viewPager != null) {
            viewPager.setCurrentItem(0);
        }
        return needShowLogin;
    }

    /**
     * Each code equals the enum's ordinal and its pager position. selectInitialTab relies on this
     * when it indexes values() by the code.
     */
    public enum WelcomeTab {
        LOGIN(0),
        REGISTRATION(1);

        private int code;

        WelcomeTab(int code){
            this.code = code;
        }

        public int getCode(){
            return code;
        }
    }

    /**
     * Creates an intent that opens the Welcome activity on the given tab.
     *
     * @param tab that needs to be opened
     * @return Intent
     **/
    public static Intent createIntent(Context context, WelcomeActivity.WelcomeTab tab, boolean showCloseButton) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        // Both extras are read back later, EXTRA_TAB by selectInitialTab and
        // EXTRA_SHOW_BACK_BUTTON by updateToolbar.
        intent.putExtra("EXTRA_TAB", tab.getCode());
        intent.putExtra("EXTRA_SHOW_BACK_BUTTON", showCloseButton);
        return intent;
    }

    private final int loginTab = 0;
    private final int registrationTab = 1;

    private void selectInitialTab() {
        // Only an explicit EXTRA_TAB moves the pager, so the tab a deep link's extra chose stays.
        // Codes other than 0 or 1 leave the pager where it is.
        if (!getIntent().hasExtra("EXTRA_TAB")) return;
        int tabCode = getIntent().getIntExtra("EXTRA_TAB", loginTab);

        if (tabCode == WelcomeTab.LOGIN.code
                || tabCode == WelcomeTab.REGISTRATION.code) {
            // Works because code equals ordinal. For example, a code of 1 gives values()[1], which
            // is REGISTRATION.
            WelcomeTab welcomeTab = WelcomeTab.values()[tabCode];

            int selectedTabPosition = WelcomeTab.LOGIN.code;

            switch (welcomeTab) {
                case REGISTRATION:
                    selectedTabPosition = WelcomeTab.REGISTRATION.code;
                    break;
                default:
                    break;
            }

            // false jumps straight to the tab without the scroll animation.
            viewPager.setCurrentItem(selectedTabPosition, false);
        }
    }

    /**
     * Shows the toolbar with an empty title only when the intent asked for a close button, and
     * hides it otherwise. It runs in onCreate and again after each back press.
     */
    private void updateToolbar() {
        Toolbar toolbar = findViewById(Ids.toolbar);
        boolean showCloseButton = getIntent().getBooleanExtra("EXTRA_SHOW_BACK_BUTTON", false);
        if (showCloseButton) {
            toolbar.setVisibility(View.VISIBLE);
            setTitle("");
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().getComponent().injectWelcomeActivity(this);

        Intent intent = getIntent();
        // The action string is compared ignoring case. The slide transition is set before the
        // content view is set.
        if (intent != null && intent.getAction() != null
                && "com.calrator.EXTRA_SHOW_WITH_LEFT_ANIMATION".equalsIgnoreCase(intent.getAction())) {
            overridePendingTransition(Animations.slide_in_from_left, Animations.slide_out_to_right);
        }

        setContentView(Layouts.activity_welcome);
        TabLayout tabLayout = findViewById(Ids.tabLayout);
        viewPager = findViewById(Ids.viewPager);
        ImageView logo = findViewById(Ids.imageView);
        Toolbar toolbar = findViewById(Ids.toolbar);
        // Starts hidden, and updateToolbar, called below, decides whether it shows.
        toolbar.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The back arrow brings back the logo, tab strip and swiping and hides the keyboard. It
        // finishes the screen unless keepOpenOnBack was set.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logo.setVisibility(View.VISIBLE);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                tabLayout.setVisibility(View.VISIBLE);
                getViewPager(WelcomeActivity.this).setPagingEnabled(true);
                if (!keepOpenOnBack) {
                    finish();
                }
                keepOpenOnBack = false;
                updateToolbar();
            }
        });
        updateToolbar();

        FloatingActionButton fab = findViewById(Ids.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current position picks the form to submit: 0 for login, 1 for registration.
                int currentPos = getViewPager(WelcomeActivity.this).getCurrentItem();

                switch (currentPos) {
                    case 0:
                        // For a FragmentPagerAdapter, instantiateItem returns the fragment already
                        // added for that position when there is one, so this reaches the form the
                        // user is looking at.
                        LoginFragment loginFragment = (LoginFragment) getViewPager(WelcomeActivity.this).getAdapter()
                                .instantiateItem(getViewPager(WelcomeActivity.this), getViewPager(WelcomeActivity.this).getCurrentItem());
                        if (loginFragment != null) {
                            loginFragment.attemptLogin();
                        }

                        break;
                    case 1:
                        RegistrationFragment registrationFragment = (RegistrationFragment) getViewPager(WelcomeActivity.this).getAdapter()
                                .instantiateItem(getViewPager(WelcomeActivity.this), getViewPager(WelcomeActivity.this).getCurrentItem());
                        if (registrationFragment != null) {
                            registrationFragment.submit();
                        }
                        break;
                }
            }
        });

        WelcomeActivity.WelcomePagerAdapter pagerAdapter
                = new WelcomeActivity.WelcomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        navigationHelper.cancelAll();

        // Select the tab requested by the intent
        if (savedInstanceState == null) {
            // Runs only on a fresh start, so a recreated activity keeps its restored tab. The
            // sign-in check is skipped when registration was requested.
            if (handleShowRegister(intent)) {
                // do nothing
            } else if (handleShowSignIn(intent)) {
                // do nothing
            }
        }

        appSettings.setIntroShown(true);
        // Runs after the handlers and also on recreation, so an explicit EXTRA_TAB always decides
        // the final tab.
        selectInitialTab();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // hide keyboard if need
        KeyboardUtils.hideKeyboard(this, getWindow().getDecorView().getRootView());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Called on every resume, not only the first, so returning to this screen triggers a new
        // refresh.
        FirebaseRemoteConfigHelper.INSTANCE.updateConfig();
        FirebaseVpnServerProvider.INSTANCE.updateApiHostnames();
    }

    /**
     * A fixed two-page adapter: position 0 is login and 1 is registration. Any other position
     * gives an empty title and a null fragment.
     */
    class WelcomePagerAdapter extends FragmentPagerAdapter {

        public WelcomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(Strings.sign_in);
                case 1:
                    return getString(Strings.sign_up);
            }
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return LoginFragment.newInstance();
                case 1:
                    return RegistrationFragment.newInstance();
            }
            return null;
        }
    }

    /**
     * Static accessor used by the anonymous listeners in onCreate to reach the pager field.
     */
    private static CustomViewPager getViewPager(WelcomeActivity that) {
        return that.viewPager;
    }
}
