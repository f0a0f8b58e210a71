package vpn.event;

/**
 * Posted on EventBus when the VPN disconnects because the user has no balance left.
 */
public class NoBalanceDisconnectEvent {
}
