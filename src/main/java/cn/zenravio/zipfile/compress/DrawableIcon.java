/*
 * Icon that reports a fixed drawable resource id as its icon, while its name stays null as
 * inherited from NamedBase.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.DrawableRes;

/** Icon for drawable id resource. */ public class DrawableIcon extends NamedBase {
    @DrawableRes
    public int resId;

    public DrawableIcon(int resId) {
        super();
        this.resId = resId;
    }

    @Override
    public Integer getIcon() {
        return resId;
    }
}
