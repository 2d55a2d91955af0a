/*
 * Adds params to a map; the shown implementations return the map passed in.
 */
package com.velsavex.statistics.params.base;

import java.util.Map;

public interface ParamProvider {
    Map<String, Object> apply(Map<String, Object> dataSet);
}
