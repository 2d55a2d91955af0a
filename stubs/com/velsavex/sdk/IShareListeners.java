// Stand-in for the game SDK framework (not served by any registry): a host callback, handed on to the plug-ins.
package com.velsavex.sdk;

public interface IShareListeners {
}
