/*
 * Connection quality levels that getNetworkStatus picks by comparing the ping figure with
 * configured thresholds.
 */
package mimezo;

public enum NetworkStatus {

    OFFLINE,
    STRONG,
    OK,
    WEAK
}
