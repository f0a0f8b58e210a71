package com.belvono.app.js;

/**
 * Watches a page's JS bridge.
 */
public interface IJsMonitor {
}
