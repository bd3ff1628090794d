/*
 * Codec that also holds an int level, set in the constructor with the enabled flag.
 */
package cn.zenravio.zipfile.compress;

public class LevelSetting extends Codec {

    /**
     * 设置等级
     */
    public int level;

    public LevelSetting(boolean enabled, int level) {
        super(enabled);
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

}
