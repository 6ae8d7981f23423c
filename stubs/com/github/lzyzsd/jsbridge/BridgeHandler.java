// Stand-in for JsBridge's BridgeHandler (com.github.lzyzsd.jsbridge): handles a page's call by
// name; answers the page through the CallBackFunction.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
