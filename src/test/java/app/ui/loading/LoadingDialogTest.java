/*
 * Checks the loading dialog's spinning icon, and DtCircleProgressBar's attribute reading and
 * progress animation, both on a Robolectric activity.
 */
package app.ui.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.util.AttributeSet;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import zalvidex.widget.DtCircleProgressBar;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsWithItsIconSpinningAndStopsOnDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        // show starts an endless 1200 ms animation on the icon, and dismiss clears it from the
        // view.
        dialog.show();
        assertTrue(dialog.isShowing());
        Animation spin = dialog.loadingIcon.getAnimation();
        assertEquals(1200, spin.getDuration());
        assertEquals(Animation.INFINITE, spin.getRepeatCount());
        dialog.dismiss();
        assertNull(dialog.loadingIcon.getAnimation());
    }

    @Test
    public void circleProgressBarReadsItsAttributesAndAnimatesToTheTarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attribute set gives max 5, direction 1 and a 20dp outer radius. Progress reads 50
        // and the inside color is R.color.red without either being set here. The radius comes back
        // in pixels, 20 times the display density.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(app.vpn.core.R.attr.max_progress, "5")
                .addAttribute(app.vpn.core.R.attr.direction, "1")
                .addAttribute(app.vpn.core.R.attr.outside_radius, "20dp")
                .build();
        DtCircleProgressBar bar = new DtCircleProgressBar(activity, attrs);
        assertEquals(5, bar.getMaxProgress());
        assertEquals(1, bar.getDirection());
        assertEquals(50f, bar.getProgress(), 0f);
        assertEquals(activity.getResources().getColor(app.vpn.core.R.color.red), bar.getInsideColor());
        assertEquals(20f * activity.getResources().getDisplayMetrics().density, bar.getOutsideRadius(), 0.01f);

        List<String> calls = new ArrayList<>();
        // Animating to 5 over 5000 ms leaves progress below 5 at the start. Idling the main looper
        // for 5000 ms runs the animator to its end, so progress is exactly 5 and the end listener
        // runs once, seeing 5.0.
        bar.animateProgress(5, 5000, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                calls.add("end at " + bar.getProgress());
            }
        });
        assertTrue(bar.getProgress() < 5f);
        ShadowLooper.idleMainLooper(5000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(5f, bar.getProgress(), 0f);
        assertEquals(Arrays.asList("end at 5.0"), calls);
    }
}
