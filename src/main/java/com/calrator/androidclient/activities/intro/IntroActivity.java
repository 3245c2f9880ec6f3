/*
 * Shows a swipeable onboarding tutorial and opens the main screen when the user taps continue. The
 * pager's page count comes from pageImages, and each page's title and description are taken from
 * two string arrays at the same position. Two stacked image views sit outside the pager and swap
 * roles on each page change: the visible one fades out while the hidden one gets the new page's
 * image and fades in. On Android 13 and later it also asks for notification permission when
 * notifications can't be posted, and the answer is ignored.
 */
package com.calrator.androidclient.activities.intro;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;
import com.calrator.androidclient.activities.MainActivity;
import com.calrator.androidclient.activities.ToolbarActivity;
import com.calrator.androidclient.util.AppSettings;
import com.calrator.androidclient.view.SwipeOutViewPager;

import unnamed.Animations;
import unnamed.Drawables;
import unnamed.Ids;
import unnamed.IntentLauncher;
import unnamed.Layouts;
import unnamed.NotificationHelper;
import unnamed.ThemeIds;

/**
 * Activity with simple screen tutorial for a new user
 */
@SuppressWarnings("WeakerAccess")
public class IntroActivity extends ToolbarActivity implements View.OnClickListener {
    /**
     * Package-private so IntroActivityInjector can set it. It is filled by the injection call in
     * onCreate and read only when continue is tapped.
     */
    AppSettings sessionManager;

    /**
     * Last page whose image was shown. It starts at 0, the pager's first item, so the image swap
     * runs only after the user moves to another page.
     */
    private int currentPage = 0;

    private SwipeOutViewPager viewPager;
    private ImageView imageFirst;
    private ImageView imageSecond;

    /**
     * Indexed by pager position. Since getCount returns pageImages.length, this array and
     * pageDescriptions need at least that many entries, or instantiateItem throws.
     */
    private String[] pageTitles;
    private String[] pageDescriptions;
    private int[] pageImages;

    /**
     * The result of the notification permission request is ignored.
     */
    private static void onPermissionResult(Boolean isGranted) {
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. It is launched from onCreate.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            IntroActivity::onPermissionResult
    );

    /**
     * Navigates to Main Activity when the continue button is clicked
     */
    private void openMainActivity() {
        // Starts MainActivity first and then stores the flag, so later launches can tell the intro
        // was already seen.
        IntentLauncher.launch(this, new Intent(this, MainActivity.class));
        sessionManager.setIntroShown(true);
    }

    @Override
    public void onClick(View v) {
        openMainActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything reads sessionManager.
        getApp().getComponent().injectIntroActivity(this);

        setContentView(Layouts.activity_intro);

        pageTitles = getResources().getStringArray(ThemeIds.intro_titles);
        pageDescriptions = getResources().getStringArray(ThemeIds.intro_description);
        // Five images, so the pager and the indicator both show five pages.
        pageImages = new int[]{Drawables.basic_consectetur, Drawables.basic_auto_connect,
            Drawables.basic_instant_gratification, Drawables.basic_lorem, Drawables.basic_final_page};

        viewPager = findViewById(Ids.pager);
        findViewById(Ids.buttonContinue).setOnClickListener(this);

        imageFirst = findViewById(Ids.image_first);
        imageSecond = findViewById(Ids.image_second);

        PageIndicatorView pageIndicatorView = findViewById(Ids.pageIndicatorView);

        // Only imageFirst starts visible. The page listener treats whichever image is visible as
        // the one to fade out.
        imageSecond.setVisibility(View.GONE);

        viewPager.setAdapter(new IntroPagerAdapter());
        viewPager.setPageMargin(0);
        // Keeps one page on each side alive. Pages farther away are dropped through destroyItem.
        viewPager.setOffscreenPageLimit(1);

        pageIndicatorView.setViewPager(viewPager);
        pageIndicatorView.setCount(pageImages.length);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // onPageScrolled fires many times during one drag. The swap runs only when the
                // current item differs from the last one shown. For example, going from page 0 to
                // 1 runs it once, with currentPage becoming 1.
                if (currentPage != viewPager.getCurrentItem()) {
                    currentPage = viewPager.getCurrentItem();

                    ImageView disappearingImage;
                    ImageView appearingImage;
                    // The two views take turns. After a swap the other view is the visible one, so
                    // the next change reverses the roles.
                    if (imageFirst.getVisibility() == View.VISIBLE) {
                        disappearingImage = imageFirst;
                        appearingImage = imageSecond;
                    } else {
                        disappearingImage = imageSecond;
                        appearingImage = imageFirst;
                    }
                    // Raising the incoming view keeps it drawn above the one fading out.
                    appearingImage.bringToFront();
                    appearingImage.setImageResource(pageImages[currentPage]);

                    // Cancels animations still running from a quick earlier swipe, so the two
                    // views don't keep conflicting fades.
                    appearingImage.clearAnimation();
                    disappearingImage.clearAnimation();
                    Animation disappearImageAnimation = AnimationUtils.loadAnimation(IntroActivity.this, Animations.disappear);
                    disappearImageAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Hides the old image only after its fade ends, so exactly one view is
                            // VISIBLE when the next change checks.
                            disappearingImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    Animation appearImageAnimation = AnimationUtils.loadAnimation(IntroActivity.this, Animations.appear);
                    appearImageAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Made visible at animation start, since a GONE view would not show
                            // the fade-in.
                            appearingImage.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    disappearingImage.startAnimation(disappearImageAnimation);
                    appearingImage.startAnimation(appearImageAnimation);

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator in step with the selected page.
                pageIndicatorView.setSelection(position);
            }
        });

        // The swipe-out callback is given an empty listener, so swiping past the last page does
        // nothing here.
        viewPager.setOnSwipeOutListener(new SwipeOutViewPager.OnSwipeOutListener() {

        });

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= 33 && !NotificationHelper.canPostNotifications(getApplicationContext())) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Passing 0 for both animations turns off the transition animation when this screen is
        // left.
        overridePendingTransition(0, 0);
    }

    /**
     * Builds each page from the item_intro layout and uses the inflated view itself as the page
     * key.
     */
    private class IntroPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches by identity because instantiateItem returns the page view as its key object.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), Layouts.item_intro, null);
            TextView title = view.findViewById(Ids.tvTitle);
            TextView description = view.findViewById(Ids.tvDescription);
            // The view is added to the container before its texts are set. Either order shows the
            // same page.
            container.addView(view, 0);
            // Without the titles array the page keeps the layout's default text instead of
            // crashing.
            if (pageTitles != null) {
                title.setText(pageTitles[position]);
            }
            if (pageDescriptions != null) {
                description.setText(pageDescriptions[position]);
            }
            return view;
        }
    }

}
