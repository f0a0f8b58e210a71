/*
 * Native ad banner that adds a small "Remove Ad" label and, on VPN placement 2001, can block ad
 * clicks. The hosting activity calls onStart and onStop to turn the inherited alive flag on and
 * off. stopBannerView also turns it off and hides the view. showCloseBtn places the label at the
 * right edge. onInterceptTouchEvent asks NativeAdManager, on each finger lift, whether the click
 * may reach the ad.
 */
package com.belvono.ad.banner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.ui.res.R;

import common.support.tools.annotation.Keep;

import core.vpn.VpnManager;
import core.util.DensityUtils;

import me.elrania.app.im.log.DTLog;
import me.dt.nativeadlibary.manager.NativeAdManager;
import me.dt.nativeadlibary.view.NativeAdBannerView;

import zalvidex.base.DTActivity;

@Keep
public class CustomNativeAdBannerView extends NativeAdBannerView {

    private static final String TAG = "CustomNativeAdBannerView";

    private TextView mAdCloseBtn;
    /**
     * Set from the constructor's context; refreshLocation and the click report need it.
     */
    private DTActivity mActivity;

    /**
     * The context must be a DTActivity, or the cast after initCloseBtn throws ClassCastException.
     */
    public CustomNativeAdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCloseBtn(context);
        mActivity = (DTActivity) context;
    }

    /**
     * Builds the label only; it is not attached until showCloseBtn runs.
     */
    private void initCloseBtn(Context context) {
        mAdCloseBtn = new TextView(context);
        mAdCloseBtn.setText("Remove Ad");
        mAdCloseBtn.setTextColor(context.getResources().getColor(R.remove_ad_tag));
        mAdCloseBtn.setTextSize(10);
        mAdCloseBtn.setClickable(true);
    }

    /**
     * Both the child bounds and the intercepted event's x and y are in this view's coordinates, so
     * contains() compares like with like; a label not yet laid out has an empty rect and never
     * matches.
     */
    private boolean isLocationInCloseBtnRect(MotionEvent event) {
        int left = mAdCloseBtn.getLeft();
        int top = mAdCloseBtn.getTop();
        int right = mAdCloseBtn.getRight();
        int bottom = mAdCloseBtn.getBottom();
        Rect buttonRect = new Rect(left, top, right, bottom);
        DTLog.d(TAG, "close rect: " + buttonRect);
        int x = (int) event.getX();
        int y = (int) event.getY();
        DTLog.d(TAG, "x: " + x + ", y = " + y);
        return buttonRect.contains(x, y);
    }

    /**
     * Uses RelativeLayout rules, pinning the label to the right edge and 40dp in from it.
     */
    private void refreshLocation(TextView adCloseBtn) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = DensityUtils.dp2px(mActivity, 40f);
        adCloseBtn.setLayoutParams(params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only ever hides; passing false leaves visibility as it was.
     */
    public void isShowNotView(boolean isNotView) {
        if (isNotView) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the finger lift is screened; down and move events go through the superclass
        // unchanged.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            isLocationInCloseBtnRect(ev);
            // The click gate applies only while the VPN is connected and the placement is 2001;
            // any other case is only logged.
            if (NativeAdManager.getInstance().isVpnConnected() && mPlacement == 2001) {
                if (NativeAdManager.getInstance().canClick(mShowAdType)) {
                    DTLog.i("nativeVpnConfig", "onInterceptTouchEvent =" + mShowAdType + ",config is true can click");
                    VpnManager.getInstance().reportEvent(mActivity, TAG, "banner_click");
                    return super.onInterceptTouchEvent(ev);
                } else {
                    DTLog.i("nativeVpnConfig", "onInterceptTouchEvent =" + mShowAdType + ",config is false not click");
                    // Returning true intercepts the lift, so the ad's child views never receive it
                    // and no click fires.
                    return true;
                }
            } else {
                DTLog.i(TAG, "onInterceptTouchEvent = " + mPlacement);
                return super.onInterceptTouchEvent(ev);
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void onStart() {
        DTLog.i(TAG, "onStart");
        super.setAlive(true);
    }

    public void onStop() {
        DTLog.i(TAG, "onStop");
        super.setAlive(false);
    }

    @Override
    public void setPlacement(int placement) {
        super.setPlacement(placement);
    }

    @Override
    public void setShowAdType(int showAdType) {
    }

    /**
     * Must run once per view: a second addView of the same label throws IllegalStateException
     * because it already has a parent.
     */
    public void showCloseBtn() {
        DTLog.i(TAG, "show CloseBtn");
        if (mAdCloseBtn != null) {
            refreshLocation(mAdCloseBtn);
            this.addView(mAdCloseBtn);
        }
    }

    @Override
    public void loadAd() {
    }

    public void stopBannerView() {
        DTLog.i(TAG, "stopBannerView");
        super.setAlive(false);
        setVisibility(GONE);
    }
}
