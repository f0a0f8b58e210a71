/*
 * Keeps one AdMob app-open ad cached and shows it each time the app process comes back to the
 * foreground. Activity lifecycle callbacks record the latest activity and the ad's own activity in
 * weak references. The process ON_START hook checks that activity and an external block reason
 * before calling showAdIfAvailable, and ON_STOP preloads through fetchAd. The load callback, the
 * full-screen callback and a delayed close task share the flags showing, loading, autoClosed and
 * retryOnFail. A cached ad counts as usable only within four hours of loadTime, and each dismissal
 * clears it and starts a new fetch.
 */
package com.belvono.ad.openad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.analytics.event.tracker.EventTracker;
import app.main.module.common.ad.AdUnitIds;
import framework.core.app.common.util.AdShowCounter;

import ad.manager.AdManager;
import core.common.utils.app.AppContext;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.elrania.app.im.log.DTLog;

import zalvidex.base.DTActivity;
import zalvidex.bean.entity.OpenAppAdConfig;

public final class AdmobAppOpenAdManager implements LifecycleObserver {

   /**
    * Ad unit passed to every AppOpenAd.load call.
    */
   public static final String adUnitId = AdUnitIds.APP_OPEN_AD_UNIT_ID;

   /**
    * Set by onAdLoaded and cleared on dismissal; hasAd also requires loadTime to be under four
    * hours old.
    */
   public AppOpenAd appOpenAd;

   public AppOpenAd.AppOpenAdLoadCallback loadCallback;

   /**
    * Latest created or started activity, and the one the ad is shown on; any activity's
    * destruction sets it to null.
    */
   public WeakReference<Activity> currentActivity;

   /**
    * Set only for an activity whose simple class name is "AdActivity"; the delayed close task
    * finishes that activity and then clears this.
    */
   public WeakReference<Activity> adActivity;

   /**
    * Wall-clock milliseconds of the last successful load; stays 0 until the first load.
    */
   public long loadTime;

   /**
    * True from the show call until dismissal or a show failure; while true, showAdIfAvailable
    * refuses a second show.
    */
   public boolean showing;

   // Set once the ad activity has been closed by the show-time timer.
   public boolean autoClosed;

   /**
    * True between a fetch start and its result; onAdLoaded reports a load duration only while it
    * is still set.
    */
   public boolean loading;

   public final Application application;

   // Allows a single retry after a failed load.
   public boolean retryOnFail;

   /**
    * Registers both listeners during construction, so tracking starts at once; each instance that
    * is built adds its own pair of listeners.
    */
   public AdmobAppOpenAdManager(Application application) {
      super();
      this.application = application;
      this.retryOnFail = true;
      application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
         @Override
         public void onActivityCreated(Activity activity, Bundle bundle) {
            DTLog.d("AppOpenManager", "onActivityCreate " + activity.getClass().getSimpleName());
            currentActivity = new WeakReference<>(activity);
            // The ad activity is matched by simple class name only, so any class named AdActivity
            // qualifies.
            if ("AdActivity".equals(activity.getClass().getSimpleName())) {
               adActivity = new WeakReference<>(activity);
            }
         }

         @Override
         public void onActivityDestroyed(Activity activity) {
            DTLog.d("AppOpenManager", "onActivityDestroyed " + activity.getClass().getSimpleName());
            // Cleared whichever activity was destroyed, even if another activity is still on
            // screen.
            currentActivity = null;
         }

         @Override
         public void onActivityPaused(Activity activity) {
            DTLog.d("AppOpenManager", "onActivityPaused " + activity.getClass().getSimpleName());
         }

         @Override
         public void onActivityResumed(Activity activity) {
            DTLog.d("AppOpenManager", "onActivityResumed " + activity.getClass().getSimpleName());
         }

         @Override
         public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
         }

         @Override
         public void onActivityStarted(Activity activity) {
            DTLog.d("AppOpenManager", "onActivityStarted " + activity.getClass().getSimpleName());
            currentActivity = new WeakReference<>(activity);
         }

         @Override
         public void onActivityStopped(Activity activity) {
         }
      });
      // ProcessLifecycleOwner sends ON_START when the app's first activity starts and ON_STOP
      // after the last one stops, which drives onStart and onStop below.
      ProcessLifecycleOwner.get().getLifecycle().addObserver(AdmobAppOpenAdManager.this);
   }

   @OnLifecycleEvent(Lifecycle.Event.ON_START)
   public final void onStart() {
      DTLog.d("AppOpenManager", "onStart");
      // Re-arms the single load retry on every return to the foreground.
      this.retryOnFail = true;
      try {
         WeakReference<Activity> activityRef = this.currentActivity;
         if ((activityRef == null ? null : activityRef.get()) == null) {
            DTLog.i("AppOpenManager", "currentActivity is null", false);
            return;
         }
         WeakReference<Activity> nameRef = this.currentActivity;
         String simpleName;
         Activity activity;
         if (nameRef != null && (activity = nameRef.get()) != null) {
            simpleName = activity.getClass().getSimpleName();
         } else {
            simpleName = null;
         }
         // No app open ad on top of the splash screen.
         if (!"SkySplashActivity".equals(simpleName)) {
            WeakReference<Activity> typeRef = this.currentActivity;
            // Only activities that extend DTActivity get an ad; other screens are skipped with no
            // event.
            if ((typeRef == null ? null : typeRef.get()) instanceof DTActivity) {
               EventTracker.track("OpenAppAdCategory", "request_show", EventTracker.buildLabel(5100, "2053"), 0L, null);
               // A non-empty block reason stops the show and is reported in request_show_fail
               // under "reason".
               String blockReason = AdManager.getInstance().getAppOpenBlockReason();
               if (!TextUtils.isEmpty(blockReason)) {
                  Map<String, String> map = new HashMap<>();
                  map.put("reason", blockReason);
                  this.showing = false;
                  EventTracker.track("OpenAppAdCategory", "request_show_fail", EventTracker.buildLabel(5100, "2053"), 0L, map);
               } else {
                  // Passes no caller callback, so only this class's own callback sees the result.
                  this.showAdIfAvailable(null);
               }
            }
         }
      } catch (Exception e) {
         // Exceptions are printed and swallowed so that foreground handling never throws.
         e.printStackTrace();
      }
   }

   @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
   public final void onStop() {
      DTLog.d("AppOpenManager", "stop");
      // Preloads while the app is in the background, but only when nothing blocks the ad and no
      // fresh ad is cached.
      if (TextUtils.isEmpty(AdManager.getInstance().getAppOpenBlockReason()) && !this.hasAd()) {
         this.fetchAd();
      }
   }

   /**
    * Returns at once if a fresh ad is cached; otherwise it starts a new load through
    * AppOpenAd.load.
    */
   public final void fetchAd() {
      DTLog.d("AppOpenManager", "fetchAd");
      if (this.hasAd()) {
         DTLog.d("AppOpenManager", "fetchAd has ad");
         return;
      }
      // Captured here so the callbacks can report elapsed seconds.
      long requestTime = System.currentTimeMillis();
      this.loading = true;
      EventTracker.track("OpenAppAdCategory", "request", "5100", 0L, null);
      this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
         @Override
         public void onAdLoaded(AppOpenAd ad) {
            DTLog.d("AppOpenManager", "onAppOpenAdLoaded. success" + ad);
            appOpenAd = ad;
            loadTime = new Date().getTime();
            long duration;
            if (loading) {
               // Integer division truncates, so a request at 10000 ms loaded at 13500 ms reports 3
               // seconds.
               duration = (loadTime - requestTime) / 1000;
               loading = false;
            } else {
               duration = 0L;
            }
            EventTracker.track("OpenAppAdCategory", "request_success", "5100", duration, null);
         }

         @Override
         public void onAdFailedToLoad(LoadAdError loadAdError) {
            loading = false;
            DTLog.d("AppOpenManager", "onAppOpenAdFailedToLoad." + loadAdError);
            String message = loadAdError.getMessage();
            Map<String, String> map = new HashMap<>();
            map.put("reason", message);
            EventTracker.track("OpenAppAdCategory", "request_fail", "5100", (new Date().getTime() - requestTime) / 1000, map);
            // The flag clears before the retry, so a second failure ends the chain until onStart
            // re-arms it.
            if (retryOnFail) {
               retryOnFail = false;
               fetchAd();
            }
         }
      };
      // Loads with the Application context rather than an activity, so a fetch can run with no
      // activity on screen.
      AppOpenAd.load(this.application, AdmobAppOpenAdManager.adUnitId, this.buildAdRequest(), 1, this.loadCallback);
   }

   public final AdRequest buildAdRequest() {
      return new AdRequest.Builder().build();
   }

   public final boolean hasAd() {
      return this.appOpenAd != null && (this.isLoadedWithinHours(4L));
   }

   /**
    * Synchronized so that the showing check and set happen as one step across threads.
    */
   public final synchronized void showAdIfAvailable(FullScreenContentCallback callback) {
      // Fails fast when a show is already running or the cached ad is missing or stale; it logs
      // reason noCacheAds, notifies the caller with a null AdError and starts a fetch.
      if (this.showing || !this.hasAd()) {
         DTLog.d("AppOpenManager", "Can not show ad.");
         Map<String, String> map = new HashMap<>();
         map.put("reason", "noCacheAds");
         EventTracker.track("OpenAppAdCategory", "request_show_fail", EventTracker.buildLabel(5100, "2053"), 0L, map);
         if (callback != null) {
            callback.onAdFailedToShowFullScreenContent(null);
         }
         this.fetchAd();
         return;
      }
      // Set before show is called, so repeat calls are rejected while the ad is on screen.
      this.showing = true;
      DTLog.d("AppOpenManager", "Will show ad.");
      FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
         @Override
         public void onAdDismissedFullScreenContent() {
            DTLog.d("AppOpenManager", "onAdDismissedFullScreenContent");
            try {
               // A dismissed ad is not reused: the ad is cleared and fetchAd below loads a
               // replacement.
               appOpenAd = null;
               showing = false;
               // The close event value is 1 when the timer closed the ad activity and 0 when the
               // user did; the flag is then reset.
               long closedByTimer = autoClosed ? 1L : 0L;
               autoClosed = false;
               EventTracker.track("OpenAppAdCategory", "close", EventTracker.buildLabel(5100, "2053"), closedByTimer, null);
               if (callback != null) {
                  callback.onAdDismissedFullScreenContent();
               }
               fetchAd();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onAdFailedToShowFullScreenContent(AdError adError) {
            String defaultReason = "onAdFailedToShowFullScreenContent";
            DTLog.d("AppOpenManager", "onAdFailedToShowFullScreenContent");
            if (callback != null) {
               callback.onAdFailedToShowFullScreenContent(adError);
            }
            String message = adError.getMessage();
            // Falls back to the callback name when the SDK error has an empty message.
            String reason = !TextUtils.isEmpty(message) ? message : defaultReason;
            Map<String, String> map = new HashMap<>();
            map.put("reason", reason);
            showing = false;
            EventTracker.track("OpenAppAdCategory", "show_fail", EventTracker.buildLabel(5100, "2053"), 0L, map);
         }

         @Override
         public void onAdShowedFullScreenContent() {
            DTLog.d("AppOpenManager", "onAdShowedFullScreenContent");
            try {
               AdManager.getInstance().setAppOpenEnabled(true);
               showing = true;
               if (callback != null) {
                  callback.onAdShowedFullScreenContent();
               }
               // The default display time is 5 seconds when AdManager has no config.
               int showTime = 5;
               OpenAppAdConfig config = AdManager.getInstance().getOpenAppAdConfig();
               if (config != null) {
                  DTLog.i("AppOpenManager", "begin isShow " + showing + " time " + config.showTime, false);
                  showTime = config.showTime;
               }
               // Close the ad activity once the configured show time (in seconds) has passed.
               AppContext.postDelayed(() -> {
                  DTLog.i("AppOpenManager", "end is show" + showing, false);
                  // Runs when the ad is still marked showing or an ad activity was recorded. For
                  // example, with showTime 8 it fires 8000 ms after the ad appears.
                  if (showing || adActivity != null) {
                     autoClosed = true;
                     if (adActivity == null) {
                        DTLog.i("AppOpenManager", "adActivity is null", false);
                     }
                     if (adActivity != null) {
                        WeakReference<Activity> checkRef = adActivity;
                        if ((checkRef == null ? null : checkRef.get()) == null) {
                           DTLog.i("AppOpenManager", " ad Activity is null", false);
                        }
                     }
                     DTLog.i("AppOpenManager", "finish adActivity", false);
                     WeakReference<Activity> finishRef = adActivity;
                     if (finishRef != null) {
                        Activity activity = finishRef.get();
                        if (activity != null) {
                           activity.finish();
                        }
                     }
                     // Cleared so that a later timer does not act on an activity that has already
                     // been closed.
                     adActivity = null;
                  }
               }, showTime * 1000L);
               EventTracker.track("OpenAppAdCategory", "show_success", EventTracker.buildLabel(5100, "2053"), 0L, null);
               // Records when the ad was shown and adds one to the stored show count.
               AdShowCounter.setLastOpenAppAdTime(System.currentTimeMillis());
               AdShowCounter.setOpenAppAdShowCount(AdShowCounter.getOpenAppAdShowCount() + 1);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      };
      Activity activity = null;
      WeakReference<Activity> activityRef = this.currentActivity;
      // The ad is shown only while the current activity is still alive.
      if ((activityRef != null ? activityRef.get() : null) != null) {
         AppOpenAd ad = this.appOpenAd;
         if (ad != null) {
            ad.setFullScreenContentCallback(contentCallback);
            WeakReference<Activity> showRef = this.currentActivity;
            if (showRef != null) {
               activity = showRef.get();
            }
            ad.show(activity);
         }
      }
   }

   /**
    * Compares the age in milliseconds with hours × 3600000; for 4 hours the limit is 14400000, so
    * an ad loaded 4h01m ago fails.
    */
   public final boolean isLoadedWithinHours(long hours) {
      return new Date().getTime() - this.loadTime < hours * 3600000L;
   }

}
