/*
 * Describes a translate animation from (fromX, fromY) to (toX, toY), where each coordinate is
 * either pixels or a fraction of the view's own width or height, and builds it either as a view
 * Animation or as a property Animator. The setters and direction helpers change this same instance
 * and return it for chaining. fromDirection and toDirection sum unit offsets per side and switch
 * all four coordinates to fractional mode. Both constructors call resetParams, so the preset
 * constants, which override it to reapply one direction, start with that direction in place.
 */
package cn.zenravio.zipfile.compress;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import razerdp.util.animation.Direction;

/**
 * 平移动画配置类，百分比是基于自身的长宽
 */
public class TranslationConfig extends AnimationConfig<TranslationConfig> {
    public static final String TAG = "TranslationConfig";

    /**
     * 移动向量。有toDirection的话会覆盖toXY
     */
    public float fromX, toX, fromY, toY;
    /**
     * 是否百分比
     */
    public boolean isPercentageFromX, isPercentageToX, isPercentageFromY, isPercentageToY;

    /**
     * Passes false for both enter and exit flags to the base class, then resetParams zeroes every
     * offset and mode.
     */
    public TranslationConfig() {
        super(false, false);
        resetParams();
    }

    public TranslationConfig(boolean enterAnimEnable, boolean exitAnimEnable) {
        super(enterAnimEnable, exitAnimEnable);
        resetParams();
    }

    public TranslationConfig fromYPercent(float fromY) {
        return setFromY(fromY, true);
    }

    public TranslationConfig fromXPercent(float fromX) {
        return setFromX(fromX, true);
    }

    /**
     * ORs each direction's flag into one mask, then adds -1 for LEFT, +1 for RIGHT and 0.5 for
     * CENTER_HORIZONTAL to fromX, and likewise TOP, BOTTOM and CENTER_VERTICAL to fromY. For
     * example LEFT with TOP gives (-1, -1), one full width left and one height up, while LEFT plus
     * RIGHT cancels to 0. Null changes nothing. Otherwise all four modes become fractional, so toX
     * and toY keep their numbers but are now read as fractions, and a pixel target set earlier
     * changes meaning.
     */
    public TranslationConfig fromDirection(Direction... directions) {
        if (directions != null) {
            // Zeroing first makes the start a pure sum of the given directions, not an addition to
            // earlier values.
            fromX = fromY = 0;
            int bitFlag = 0;
            for (Direction direction : directions) {
                bitFlag |= direction.flag;
            }
            if (Direction.isDirectionFlag(Direction.LEFT, bitFlag)) {
                setFromX(fromX - 1f, true);
            }
            if (Direction.isDirectionFlag(Direction.RIGHT, bitFlag)) {
                setFromX(fromX + 1f, true);
            }
            if (Direction.isDirectionFlag(Direction.CENTER_HORIZONTAL, bitFlag)) {
                setFromX(fromX + 0.5f, true);
            }
            if (Direction.isDirectionFlag(Direction.TOP, bitFlag)) {
                setFromY(fromY - 1f, true);
            }
            if (Direction.isDirectionFlag(Direction.BOTTOM, bitFlag)) {
                setFromY(fromY + 1f, true);
            }
            if (Direction.isDirectionFlag(Direction.CENTER_VERTICAL, bitFlag)) {
                setFromY(fromY + 0.5f, true);
            }
            isPercentageFromX = isPercentageFromY = isPercentageToX = isPercentageToY = true;
        }
        return this;
    }

    /**
     * Each preset overrides resetParams so a reset restores its direction instead of zero. As
     * shared static instances, any setter called on one changes it for every caller.
     */
    public static final TranslationConfig FROM_LEFT = new TranslationConfig(true, true) {
        @Override
        public void resetParams() {
            super.resetParams();
            fromDirection(Direction.LEFT);
        }
    };

    public static final TranslationConfig FROM_TOP = new TranslationConfig(true, true) {
        @Override
        public void resetParams() {
            super.resetParams();
            fromDirection(Direction.TOP);
        }
    };

    public static final TranslationConfig FROM_RIGHT = new TranslationConfig(true, true) {
        @Override
        public void resetParams() {
            super.resetParams();
            fromDirection(Direction.RIGHT);
        }
    };

    public static final TranslationConfig FROM_BOTTOM = new TranslationConfig(true, true) {
        @Override
        public void resetParams() {
            super.resetParams();
            fromDirection(Direction.BOTTOM);
        }
    };

    /**
     * The TO presets leave the start at zero and set only the target; for example TO_LEFT ends at
     * toX -1, one width to the left.
     */
    public static final TranslationConfig TO_LEFT = new TranslationConfig(true, true) {
        @Override
        public void resetParams() {
            super.resetParams();
            toDirection(Direction.LEFT);
        }
    };

    public static final TranslationConfig TO_TOP = new TranslationConfig(true, true) {
        @Override
        public void resetParams() {
            super.resetParams();
            toDirection(Direction.TOP);
        }
    };

    public static final TranslationConfig TO_RIGHT = new TranslationConfig(true, true) {
        @Override
        public void resetParams() {
            super.resetParams();
            toDirection(Direction.RIGHT);
        }
    };

    public static final TranslationConfig TO_BOTTOM = new TranslationConfig(true, true) {
        @Override
        public void resetParams() {
            super.resetParams();
            toDirection(Direction.BOTTOM);
        }
    };

    /**
     * True treats the value as a fraction of the view's width, false as pixels; fromXPercent,
     * fromX and fromDirection all set the X start through here.
     */
    public TranslationConfig setFromX(float fromX, boolean isPercentage) {
        isPercentageFromX = isPercentage;
        this.fromX = fromX;
        return this;
    }

    /**
     * 从x位置开始
     */
    public TranslationConfig fromX(int fromX) {
        return setFromX(fromX, false);
    }

    public TranslationConfig fromY(int fromY) {
        return setFromY(fromY, false);
    }

    /**
     * Same rule as setFromX but for the Y start, where a fraction is of the view's height.
     */
    public TranslationConfig setFromY(float fromY, boolean isPercentage) {
        isPercentageFromY = isPercentage;
        this.fromY = fromY;
        return this;
    }


    /**
     * Sums directions like fromDirection but writes toX and toY directly, so fromX and fromY keep
     * their values while all four modes become fractional. For example RIGHT with BOTTOM ends at
     * (1, 1), one width right and one height down.
     */
    public TranslationConfig toDirection(Direction... directions) {
        if (directions != null) {
            toX = toY = 0;
            int bitFlag = 0;
            for (Direction direction : directions) {
                bitFlag |= direction.flag;
            }
            if (Direction.isDirectionFlag(Direction.LEFT, bitFlag)) {
                toX += -1f;
            }
            if (Direction.isDirectionFlag(Direction.RIGHT, bitFlag)) {
                toX += 1f;
            }
            if (Direction.isDirectionFlag(Direction.CENTER_HORIZONTAL, bitFlag)) {
                toX += 0.5f;
            }
            if (Direction.isDirectionFlag(Direction.TOP, bitFlag)) {
                toY += -1f;
            }
            if (Direction.isDirectionFlag(Direction.BOTTOM, bitFlag)) {
                toY += 1f;
            }
            if (Direction.isDirectionFlag(Direction.CENTER_VERTICAL, bitFlag)) {
                toY += 0.5f;
            }
            isPercentageFromX = isPercentageFromY = isPercentageToX = isPercentageToY = true;
        }
        return this;
    }


    /**
     * toXPercent and toX both route here; false leaves the X target as pixels.
     */
    public TranslationConfig setToX(float toX, boolean isPercentage) {
        isPercentageToX = isPercentage;
        this.toX = toX;
        return this;
    }

    public TranslationConfig toXPercent(float toX) {
        return setToX(toX, true);
    }

    public TranslationConfig toX(int toX) {
        return setToX(toX, false);
    }

    public TranslationConfig toYPercent(float toY) {
        return setToY(toY, true);
    }

    /**
     * toYPercent and toY both route here; false leaves the Y target as pixels.
     */
    public TranslationConfig setToY(float toY, boolean isPercentage) {
        isPercentageToY = isPercentage;
        this.toY = toY;
        return this;
    }

    public TranslationConfig toY(int toY) {
        return setToY(toY, false);
    }

    /**
     * Zeroes all offsets and puts every coordinate back in pixel mode; both constructors call it.
     */
    @Override
    public void resetParams() {
        toX = fromX = toY = fromY = 0f;
        isPercentageFromX = isPercentageToX = isPercentageFromY = isPercentageToY = false;
    }


    /**
     * Each coordinate uses RELATIVE_TO_SELF when its flag is set, so 1 means one full view width
     * or height, and ABSOLUTE pixels otherwise.
     */
    @Override
    public Animation buildAnimation(boolean isEnter) {
        TranslateAnimation animation = new TranslateAnimation(
                isPercentageFromX ? Animation.RELATIVE_TO_SELF : Animation.ABSOLUTE,
                fromX,
                isPercentageToX ? Animation.RELATIVE_TO_SELF : Animation.ABSOLUTE,
                toX,
                isPercentageFromY ? Animation.RELATIVE_TO_SELF : Animation.ABSOLUTE,
                fromY,
                isPercentageToY ? Animation.RELATIVE_TO_SELF : Animation.ABSOLUTE,
                toY);
        setupAnimation(animation);
        return animation;
    }


    /**
     * A fraction-aware property is used only when both ends of an axis are fractional; on a mixed
     * axis the raw numbers animate as plain pixel translation. The animators get a null target
     * here, so a view must be assigned before the set runs.
     */
    @Override
    public Animator buildAnimator(boolean isEnter) {
        AnimatorSet animatorSet = new AnimatorSet();
        Property property_x, property_y;
        if (isPercentageFromX && isPercentageToX) {
            property_x = new PropertyAccessor<View>(View.TRANSLATION_X.getName()) {
                @Override
                public Float get(View view) {
                    return view.getTranslationX();
                }

                @Override
                public void setValue(View view, float value) {
                    // The animated value is a fraction scaled by the current width on every frame;
                    // for example 0.5 on a 200 px wide view sets translationX to 100.
                    view.setTranslationX(view.getWidth() * value);
                }
            };
        } else {
            property_x = View.TRANSLATION_X;
        }

        if (isPercentageFromY && isPercentageToY) {
            property_y = new PropertyAccessor<View>(View.TRANSLATION_Y.getName()) {
                @Override
                public Float get(View view) {
                    return view.getTranslationY();
                }

                @Override
                public void setValue(View view, float value) {
                    // Same scaling by height; for example -1 on a 300 px tall view sets
                    // translationY to -300, one full height up.
                    view.setTranslationY(view.getHeight() * value);
                }
            };
        } else {
            property_y = View.TRANSLATION_Y;
        }
        // Both axes run from their start to their target together, so a diagonal direction such as
        // LEFT with TOP moves in a straight line.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(null, property_x, fromX, toX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(null, property_y, fromY, toY);
        animatorSet.playTogether(animatorX, animatorY);
        setupAnimator(animatorSet);
        return animatorSet;
    }

    @Override
    public String toString() {
        return "TranslationConfig{" +
                "fromX=" + fromX +
                ", toX=" + toX +
                ", fromY=" + fromY +
                ", toY=" + toY +
                ", isPercentageFromX=" + isPercentageFromX +
                ", isPercentageToX=" + isPercentageToX +
                ", isPercentageFromY=" + isPercentageFromY +
                ", isPercentageToY=" + isPercentageToY +
                '}';
    }
}
