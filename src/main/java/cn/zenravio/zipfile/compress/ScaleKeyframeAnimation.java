/*
 * Animates a width/height scale through keyframes. By default the value is 1 by 1, meaning no
 * scaling. createAnimation builds a ScaleAnimation over the current keyframes.
 */
package cn.zenravio.zipfile.compress;

import java.util.List;

public class ScaleKeyframeAnimation extends BaseKeyframeAnimation<FloatSize, FloatSize> {

    public ScaleKeyframeAnimation() {
        this(new FloatSize(1.0F, 1.0F));
    }

    public ScaleKeyframeAnimation(FloatSize defValue) {
        super(defValue);
    }

    public ScaleKeyframeAnimation(List<Keyframe<FloatSize>> keyframes) {
        super(keyframes);
    }

    @Override
    public KeyframeAnimation<FloatSize, FloatSize> createAnimation() {
        return new ScaleAnimation(this.keyframes);
    }

}
