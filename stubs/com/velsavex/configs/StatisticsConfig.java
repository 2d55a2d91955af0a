// Stand-in for the game SDK framework (not served by any registry): the statistics plug-in's config.
package com.velsavex.configs;

public class StatisticsConfig {
    public String id;
}
