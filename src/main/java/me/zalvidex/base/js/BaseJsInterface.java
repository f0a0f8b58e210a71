package me.zalvidex.base.js;

/**
 * What every web page's JS bridge answers.
 */
public interface BaseJsInterface {

    void exit();

    void sendEvent(String category, String action, String label, long value);

    void action(String arg);
}
