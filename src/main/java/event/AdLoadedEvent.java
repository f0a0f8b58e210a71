package event;

/**
 * Posted on EventBus each time a watch-video ad has loaded (the ad-ready event).
 */
public class AdLoadedEvent {
}
