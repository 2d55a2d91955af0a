// Stand-in for the game SDK framework (not served by any registry): ad types.
package com.velsavex.Type;

public class AdType {
    public enum YzAdType {
        VIDEO
    }
}
