/*
 * Shows a forced ad screen that tries a rewarded video first and falls back to an interstitial or
 * a built-in image ad. initView plays the video at once if one is ready; otherwise it spins a
 * loading icon for about three seconds while preloading, and an AdLoadedEvent from EventBus that
 * arrives during the spin starts the video. If the spin ends and no video has shown, it shows an
 * interstitial when one is ready, or else the image ad, which counts down five seconds before
 * offering a close button. The flags videoShown, animationEnded and closeClicked are shared by
 * these callbacks so that no path runs twice. A closed video, a closed interstitial and a closed
 * image ad can each request reward 3.
 */
package com.pellezo.vpn.app.ui.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import ads.watchvideo.InterstitialListener;
import ads.watchvideo.InterstitialManager;
import core.common.utils.app.AppContext;
import ad.manager.AdManager;
import app.watchvideo.WatchVideoAdListener;
import app.watchvideo.WatchVideoAdManager;
import app.web.url.WebUrlBuilder;
import core.res.app.R;
import ui.motivational.MotivationalTaskManager;
import core.vpn.app.base.utils.ClickUtils;
import framework.core.app.common.business.blacklist.BlacklistUtils;
import lib.im.app.core.web.page.launch.external.BrowserLauncher;
import adsdk.core.base.model.config.AdConfig2;
import lib.tools.common.util.TypeUtils;
import vpn.manager.SubscriptionManager;
import event.AdLoadedEvent;

import de.greenrobot.event.EventBus;

import me.elrania.app.im.ad.AdConfig;
import me.elrania.app.im.log.DTLog;

import zalvidex.base.SkyActivity;
import zalvidex.bean.DefaultAdBean;
import zalvidex.widget.DtCircleProgressBar;

public class ForceDefaultAdActivity extends SkyActivity {
    /**
     * Tag passed to every DTLog call made with the activity's own log lines.
     */
    public final String logTag = "ForceDefaultAdActivityLog";
    /**
     * Stays null on the path where a video is ready at once, so the event handler ignores ready
     * events and the back button is not blocked by a spinner.
     */
    public Animation rotateAnimation = null;
    public ImageView loadingView = null;
    /**
     * Null until showDefaultAd looks it up; once it is visible, the back button does nothing.
     */
    public ViewGroup adContainer = null;
    public ImageView adImageView = null;
    public ImageView closeView = null;
    public TextView timerView = null;
    /**
     * Assigned only in showDefaultAd, and showCloseButton and updateCountdownText use it without a
     * null check, so they must not run before that method.
     */
    public DtCircleProgressBar progressBar = null;
    /**
     * Length of the image-ad countdown. The bar uses ten steps per second, so 5 gives a maximum of
     * 50 reached over 5000 ms.
     */
    public int countdownSeconds = 5;
    /**
     * Set once the video starts showing. The spinner's end callback checks it so that it skips the
     * fallback ads.
     */
    public boolean videoShown = false;
    /**
     * The ad-ready event starts the video only while this is false. It is set to true in the
     * spinner's end callback and when a ready event starts the video.
     */
    public boolean animationEnded = false;
    /**
     * Lets a close tap post the delayed reward at most once, even if a second tap gets past the
     * fast-click filter.
     */
    public boolean closeClicked = false;

    public static void launch(Activity activity) {
        // A null caller is ignored and no screen is opened.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ForceDefaultAdActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_default_ad);
        loadingView = findViewById(R.id.iv_loading);
        EventBus.getDefault().register(this);
        // A ready video skips the spinner entirely. Otherwise the spinner gives the preload about
        // three seconds to send an AdLoadedEvent.
        if (WatchVideoAdManager.getInstance().isVideoReady()) {
            loadAd();
        } else {
            startLoadingAnimation();
            WatchVideoAdManager.getInstance().preloadAd();
        }
    }

    @Override
    public void initData() {

    }

    public final DefaultAdBean getDefaultAd() {
        DefaultAdBean defaultAd = SubscriptionManager.getInstance().getConfig().getDefaultAd();
        // With no configured default ad, a bean with fixed image and store URLs is used, so
        // showDefaultAd normally has an image URL.
        if (defaultAd == null) {
            defaultAd = new DefaultAdBean();
            defaultAd.setImgUrl("https://cdn.example/ads/default_ad.jpg");
            defaultAd.setAdUrl("https://play.google.com/store/apps/details?id=com.example.app");
        }
        return defaultAd;
    }

    public final void loadAd() {
        // A new listener is registered on each call, whether from initView or from a ready event.
        WatchVideoAdManager.getInstance().registerListener(new WatchVideoAdListener() {
            @Override
            public void onAdLoading(AdConfig2 adConfig) {

            }

            @Override
            public void onAdClosed(AdConfig2 adConfig) {
                if (adConfig != null) {
                    DTLog.i(logTag, "onAdClosed adProviderType = " + adConfig.toString());
                }
                // Provider 118 only grants the reward when its extras ask for it
                boolean rewardEnabled = false;
                // Worked cases: a null config, or any provider other than 118, rewards. Provider
                // 118 rewards only if its extras hold a need_reward value that TypeUtils reads as
                // true, and gives nothing when extras are null.
                if (adConfig == null) {
                    rewardEnabled = true;
                } else if (adConfig.adProviderType != 118) {
                    rewardEnabled = true;
                } else if (adConfig.getExtras() != null && TypeUtils.toBoolean(adConfig.getExtras().get("need_reward"))) {
                    rewardEnabled = true;
                }
                if (rewardEnabled) {
                    MotivationalTaskManager.getManager().requestReward(3);
                }
                // Runs whether or not a reward was requested.
                MotivationalTaskManager.getManager().refreshListener();
            }

            @Override
            public void onAdAllFailed() {

            }

            @Override
            public void onAdLoadFailed(AdConfig2 adConfig) {

            }

            @Override
            public void onAdClicked(AdConfig2 adConfig) {

            }

            @Override
            public void onAdOpened(AdConfig2 adConfig) {

            }

            @Override
            public void onAdCached(AdConfig2 adConfig) {

            }

            @Override
            public void onAdShowing(AdConfig2 adConfig) {
                // Preloads the next video, then sets videoShown before finish() so the pending
                // spinner end does nothing.
                WatchVideoAdManager.getInstance().preloadAd();
                videoShown = true;
                finish();
            }

            @Override
            public void onAdComplete(AdConfig2 adConfig) {

            }
        });
        // This activity hosts the video. onAdShowing then finishes it.
        WatchVideoAdManager.getInstance().loadAndPlay(this);
    }

    /**
     * Hides the ring and timer and shows the close button. The timer text is never updated to zero
     * first.
     */
    public final void showCloseButton() {
        progressBar.setVisibility(View.GONE);
        timerView.setVisibility(View.GONE);
        closeView.setVisibility(View.VISIBLE);
    }

    public void updateCountdownText(int seconds) {
        // For example, 5 becomes "5s".
        timerView.setText(String.format("%ds", seconds));
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the loading spinner counts as started, so the user cannot leave
        // before the fallback decision.
        if (rotateAnimation != null && rotateAnimation.hasStarted()) {
            return;
        }
        // Back is also ignored while the image ad is shown, so it can be left only through the
        // close button.
        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is caught, so teardown continues after
            // super.onDestroy.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        // Events other than AdLoadedEvent are ignored.
        if (event == null) {
            return;
        }
        if (event instanceof AdLoadedEvent) {
            // Only the first ready event while the spinner runs starts the video. After the
            // spinner ends, the fallback flow owns the screen.
            if (rotateAnimation == null || animationEnded) {
                return;
            }
            // The flag is set before loadAd so that a second ready event is dropped. The spinner's
            // end still runs the fallback unless onAdShowing has set videoShown by then.
            animationEnded = true;
            loadAd();
        }
    }

    public final void showDefaultAd() {
        try {
            final DefaultAdBean bean = getDefaultAd();
            // TextUtils.isEmpty covers both null and "", and in either case the screen closes
            // without a reward.
            if (TextUtils.isEmpty(bean.getImgUrl())) {
                finish();
                return;
            }

            // Swaps the spinner for the image-ad container. The views are looked up here because
            // the video paths never use them.
            loadingView.setVisibility(View.GONE);
            adContainer = findViewById(R.id.fl_default_ad);
            adContainer.setVisibility(View.VISIBLE);
            adImageView = findViewById(R.id.iv_ad_img);
            closeView = findViewById(R.id.iv_close);
            timerView = findViewById(R.id.tv_timer);

            progressBar = findViewById(R.id.progress_bar);

            // The bundled placeholder shows until the remote image loads, and stays if the load
            // fails.
            Glide.with(this).load(bean.getImgUrl()).placeholder(R.drawable.force_default_ad).into(adImageView);

            // The progress bar counts down before the close button is shown
            int targetProgress = countdownSeconds * 10;
            updateCountdownText(countdownSeconds);
            progressBar.setDirection(1);
            progressBar.setMaxProgress(countdownSeconds * 10);
            // With countdownSeconds = 5: max 50, target 50, animated over 5000 ms, so the close
            // button appears after five seconds.
            progressBar.animateProgress(targetProgress, countdownSeconds * 1000, new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // The cast applies before the division. At the start the progress is normally
                    // 0, giving 5 - 0 / 10 = 5 seconds.
                    int seconds = countdownSeconds - (int) progressBar.getProgress() / 10;
                    updateCountdownText(seconds);
                    // True only if the bar is already full when the animation starts. In that case
                    // the close button appears at once.
                    if (progressBar.getProgress() == targetProgress) {
                        showCloseButton();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The normal path to the close button once the five-second fill finishes.
                    showCloseButton();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the ad URL, with the common parameters added, outside this screen. The
                    // image ad stays open.
                    BrowserLauncher.open(getApplicationContext(), WebUrlBuilder.appendCommonParams(bean.getAdUrl()));
                }
            });

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps too close together are dropped before any state changes.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    if (closeClicked) {
                        return;
                    }
                    closeClicked = true;
                    // The reward is posted through AppContext 1000 ms later, so it fires after
                    // this activity has finished.
                    AppContext.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MotivationalTaskManager.getManager().requestReward(3);
                        }
                    }, 1000L);
                    finish();
                }
            });
        } catch (Exception ignored) {
        }
    }

    public final void showInterstitial(int actionSource) {
        DTLog.i(logTag, "showInterstitial");
        int[] adArray = AdConfig.getInstance().getInterstitialProviderList();
        // The configured interstitial provider list is turned into a string and handed to the
        // manager as its blacklist before prepare.
        String blacklistedAdProviderStr = BlacklistUtils.toProviderString(adArray);
        InterstitialManager.getInstance().setBlacklist(blacklistedAdProviderStr);
        // Prepares, sets the listener and then shows, all with the same action source.
        InterstitialManager.getInstance().prepare(this, actionSource);
        InterstitialManager.getInstance().setListener(new InterstitialListener() {
            @Override
            public void onAdShowing(AdConfig2 adConfig) {
                DTLog.i(logTag, "showInterstitial onAdShowing adProviderType = " + adConfig.adProviderType);
                // Finishes this screen first, then asks AdManager for an interstitial at source 17
                // over this screen; AdManager shows none over a finishing screen.
                finish();
                AdManager.getInstance().showInterstitialAd(ForceDefaultAdActivity.this, 17);
            }

            @Override
            public void onAdLoading(AdConfig2 adConfig) {
                super.onAdLoading(adConfig);
            }

            @Override
            public void onAdComplete(AdConfig2 adConfig) {
                DTLog.i(logTag, "showInterstitial onAdComplete adProviderType = " + adConfig.adProviderType);
            }

            @Override
            public void onAdAllFailed() {
                DTLog.i(logTag, "onAdAllFailed interstitial is not shown, showing next end ad");
                // When every interstitial provider fails, the image ad is shown instead, so the
                // user still gets a rewardable close.
                showDefaultAd();
            }

            @Override
            public void onAdClosed(AdConfig2 adConfig) {
                DTLog.i(logTag, "showInterstitial onAdClosed adProviderType = " + adConfig.adProviderType);
                // Requests reward 3 when the interstitial closes, whatever the provider.
                MotivationalTaskManager.getManager().requestReward(3);
            }

            @Override
            public void onAdLoadFailed(AdConfig2 adConfig) {

            }

            @Override
            public void onAdCached(AdConfig2 adConfig) {
                DTLog.i(logTag, "showInterstitial onAdCached adProviderType = " + adConfig.adProviderType);
            }
        });
        // Shows at the source that was prepared above. The spinner's end passes 17.
        InterstitialManager.getInstance().show(actionSource);
    }

    public void startLoadingAnimation() {
        // Turns the view from 0 to 359 degrees about its own center.
        rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
        // Two repeats mean three runs of 1000 ms each, so about 3 seconds in total before
        // onAnimationEnd.
        rotateAnimation.setRepeatCount(2);
        // Keeps the last frame so the icon does not snap back while the fallback loads.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set first so that a ready event arriving after the spin cannot start a second
                // flow.
                animationEnded = true;
                if (videoShown) {
                    return;
                }

                // An interstitial is preferred over the image ad only if one is already loaded.
                if (InterstitialManager.getInstance().isReady()) {
                    showInterstitial(17);
                } else {
                    showDefaultAd();
                }
            }
        });
        loadingView.startAnimation(rotateAnimation);
    }
}
