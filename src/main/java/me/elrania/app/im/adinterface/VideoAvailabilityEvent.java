package me.elrania.app.im.adinterface;

/**
 * A video of an ad provider type became available.
 */
public class VideoAvailabilityEvent {
    private final int adProviderType;

    public VideoAvailabilityEvent(int adProviderType) {
        this.adProviderType = adProviderType;
    }

    public int getAdProviderType() {
        return adProviderType;
    }
}
