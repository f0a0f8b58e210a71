// Stand-in for the ad engine (adsdk): the outcome of a play request.
package adsdk.core.base.engine.manager.limit;

public class LimitResult {
    private final int count;

    public LimitResult(int count) {
        this.count = count;
    }

    /** The number of ads played (or loaded). */
    public int getCount() {
        return count;
    }
}
