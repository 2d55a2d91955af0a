// Stand-in for the vivo ad SDK (not served by any registry): the app's answers on which device data the ad SDK may read.
package com.vivo.mobilead.model;

public interface VCustomController {
    boolean isCanUsePhoneState();

    String getImei();

    boolean isCanUseWriteExternal();

    boolean isCanUseLocation();

    VLocation getLocation();

    boolean isCanUseWifiState();
}
