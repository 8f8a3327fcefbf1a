// Stand-in for DCloud uni-app's JS callback (io.dcloud.feature.uniapp.bridge.UniJSCallback).
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /** Answers JS once. */
    void invoke(Object data);

    /** Answers JS and keeps the callback for more answers. */
    void invokeAndKeepAlive(Object data);
}
