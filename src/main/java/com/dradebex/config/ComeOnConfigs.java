/*
 * Lazily created single holder of one GeneralConfig; setGeneralConfig returns the holder so calls
 * can chain, and getGeneralConfig returns null until it is set.
 */
package com.dradebex.config;

public class ComeOnConfigs {
    private static ComeOnConfigs sConfigs;

    private GeneralConfig generalConfig;

    private ComeOnConfigs() {
    }

    public static ComeOnConfigs getConfigs() {
        // The instance is created on the first call, and later calls return that same instance.
        if (sConfigs == null) {
            sConfigs = new ComeOnConfigs();
        }

        return sConfigs;
    }

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public ComeOnConfigs setGeneralConfig(GeneralConfig generalConfig) {
        this.generalConfig = generalConfig;
        return this;
    }

}
