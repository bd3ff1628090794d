package cn.zenravio.zipfile.compress;

/**
 * Boolean setting.
 *
 */
public final class BooleanSetting extends SettingBase {

    /**
     * Creates a new instance.
     *
     * @param settingName  the setting name.
     * @param defaultValue the default value.
     */
    public BooleanSetting(final String settingName, final Boolean defaultValue) {
        super(settingName, defaultValue);
    }

    @Override
    public final Object lookupValue(final String configValue) {
        // The result comes from the resolver, using this setting's name and default. configValue
        // is not read.
        return ((SettingBase.Resolver) ObjectUtils.getResolver(null)).resolve(name, (Boolean) defaultValue);
    }
}
