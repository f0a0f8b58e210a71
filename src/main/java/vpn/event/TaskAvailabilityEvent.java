package vpn.event;

/**
 * Posted on EventBus when the motivational tasks on offer may have changed.
 */
public class TaskAvailabilityEvent {
}
