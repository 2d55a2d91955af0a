// Stand-in for the vivo account SDK (not served by any registry): start-up settings; the stand-in collects no data, so nothing depends on them.
package com.vivo.unionsdk.open;

public class VivoConfigInfo {
    public void setPassPrivacy(boolean passPrivacy) {
    }
}
