/*
 * Single-method hook handing a JSONObject config to the caller on success.
 */
package com.velsavex.statistics;

import org.json.JSONObject;

public interface Callback {
    void onSuccess(JSONObject config);
}
