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
        // The result comes from the resolver, reading configValue with this setting's default.
        return ((SettingBase.Resolver) ObjectUtils.getResolver(null)).resolve(configValue, (Boolean) defaultValue);
    }
}
