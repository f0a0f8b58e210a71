// Stand-in for the ad engine (adsdk): how many ads a manager may play.
package adsdk.core.base.engine.manager.limit;

public class LimitConfig {
    public final int limit;
    public final String strategyName;

    public LimitConfig(int limit, String strategyName) {
        this.limit = limit;
        this.strategyName = strategyName;
    }

    @Override
    public String toString() {
        return "LimitConfig{limit=" + limit + ", strategy=" + strategyName + "}";
    }
}
