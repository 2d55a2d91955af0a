// Stand-in for the game SDK framework (not served by any registry): the host's ad callbacks.
package com.velsavex.sdk;

public interface IAdListeners {
    void sendEvent(String key, String msg);
    void doComplete(String type);
    void doFail(String type, String msg);
}
