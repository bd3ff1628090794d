/*
 * Blend functions for compositing colors, with two lookup maps between mode keys and those
 * functions. Separable modes combine one channel pair at a time through blendChannel. The four
 * RGB-triple modes go through setLuminosity and setSaturation, which round to 0..255 integers and
 * scale in 16.16 fixed point. The static block builds both maps after every function constant
 * exists; fromMode resolves a key or key list to a function, and getModeFor looks up the reverse.
 */
package cn.zenravio.zipfile.compress;

import java.util.HashMap;
import java.util.Map;

public abstract class BlendModeUtils {
    /**
     * Keyed by function instance; DEFAULT and NORMAL are the same object, so this map holds one
     * entry for both.
     */
    public static final Map<BlendModeUtils, PdfKeys> BLEND_TO_MODE;
    public static final Map<PdfKeys, BlendModeUtils> MODE_TO_BLEND;

    /**
     * Scales 0..1 to 0..255 by flooring, e.g. 0.5 gives floor(127.5) = 127; inputs at or above 1
     * give 255, and negative inputs are not clamped.
     */
    public static int toChannel(float val) {
        return (int) Math.floor(val >= 1.0f ? 255.0d : val * 255.0d);
    }

    // 77/151/28 are the fixed-point (x/256) luminance weights for R/G/B
    public static void setLuminosity(float[] bRgb, float[] aRgb, float[] result) {
        // Keeps aRgb's hue direction and weighted luminance but stretches its spread (max minus
        // min) to bRgb's. Example: a=(255,0,0), b=(200,100,100) gives w=25700 and aW=77, so the
        // result is (147,47,47), a spread of 100 like b.
        int aR = toChannel(aRgb[0]);
        int aG = toChannel(aRgb[1]);
        int aB = toChannel(aRgb[2]);
        int bR = toChannel(bRgb[0]);
        int bG = toChannel(bRgb[1]);
        int bB = toChannel(bRgb[2]);
        int aMin = Math.min(aR, Math.min(aG, aB));
        int aMax = Math.max(aR, Math.max(aG, aB));
        // A gray aRgb has no spread to scale and would divide by zero below, so its gray level is
        // returned as is.
        if (aMin == aMax) {
            float val = aG / 255.0f;
            result[0] = val;
            result[1] = val;
            result[2] = val;
            return;
        }
        int bMin = Math.min(bR, Math.min(bG, bB));
        int bMax = Math.max(bR, Math.max(bG, bB));
        // Ratio of the two spreads in 16.16 fixed point.
        int w = ((bMax - bMin) << 16) / (aMax - aMin);
        int aW = ((aR * 77) + (aG * 151) + (aB * 28) + 128) >> 8;
        // Adding 32768 before the 16-bit shift rounds to the nearest integer.
        int resultR = ((((aR - aW) * w) + 32768) >> 16) + aW;
        int resultG = ((((aG - aW) * w) + 32768) >> 16) + aW;
        int resultB = ((((aB - aW) * w) + 32768) >> 16) + aW;
        // a channel fell outside 0..255, so rescale all channels around the luminance
        if (((resultR | resultG | resultB) & 256) == 256) {
            int wMin = Math.min(resultR, Math.min(resultG, resultB));
            int wMax = Math.max(resultR, Math.max(resultG, resultB));
            // Each candidate scale pulls the offending channel exactly onto 0 or 255 around aW;
            // the smaller one fits both ends.
            int minScale = wMin < 0 ? (aW << 16) / (aW - wMin) : 65536;
            int maxScale = wMax > 255 ? ((255 - aW) << 16) / (wMax - aW) : 65536;
            int scale = Math.min(minScale, maxScale);
            resultR = ((((resultR - aW) * scale) + 32768) >> 16) + aW;
            resultG = ((((resultG - aW) * scale) + 32768) >> 16) + aW;
            resultB = ((((resultB - aW) * scale) + 32768) >> 16) + aW;
        }
        result[0] = resultR / 255.0f;
        result[1] = resultG / 255.0f;
        result[2] = resultB / 255.0f;
    }

    /**
     * Returns the first argument unchanged.
     */
    public static final BlendFunction NORMAL = new BlendFunction() {
        @Override
        public float blendChannel(float bs, float as) {
            return bs;
        }
    };
    /**
     * Same instance as NORMAL, not a separate function.
     */
    public static final BlendFunction DEFAULT = NORMAL;
    public static final BlendFunction MULTIPLY = new BlendFunction() {
        @Override
        public float blendChannel(float bs, float as) {
            return bs * as;
        }
    };
    public static final BlendFunction SCREEN = new BlendFunction() {
        @Override
        public float blendChannel(float bs, float as) {
            return (bs + as) - (bs * as);
        }
    };
    public static final BlendFunction OVERLAY = new BlendFunction() {
        @Override
        public float blendChannel(float bs, float as) {
            // Branches on the second argument; HARD_LIGHT uses the same two formulas but branches
            // on the first. Example: bs=0.5, as=0.75 gives (1.25-0.375)*2-1 = 0.75.
            if (as <= 0.5d) {
                return as * 2.0f * bs;
            }
            return ((bs + as) - (bs * as)) * 2.0f - 1.0f;
        }
    };
    public static final BlendFunction DARKEN = new BlendFunction() {
        @Override
        public float blendChannel(float bs, float as) {
            return Math.min(bs, as);
        }
    };
    public static final BlendFunction LIGHTEN = new BlendFunction() {
        @Override
        public float blendChannel(float bs, float as) {
            return Math.max(bs, as);
        }
    };
    public static final BlendFunction COLOR_DODGE = new BlendFunction() {
        @Override
        public float blendChannel(float bs, float as) {
            // The as >= 1-bs test also covers bs=1, where the divisor would be zero. Example:
            // bs=0.5, as=0.25 gives 0.25/0.5 = 0.5.
            if (as == 0.0f) {
                return 0.0f;
            }
            float inverse = 1.0f - bs;
            if (as >= inverse) {
                return 1.0f;
            }
            return as / inverse;
        }
    };
    public static final BlendFunction COLOR_BURN = new BlendFunction() {
        @Override
        public float blendChannel(float bs, float as) {
            // For inputs in 0..1, inverse >= bs also catches bs=0 before the division. Example:
            // bs=0.5, as=0.75 gives 1 - 0.25/0.5 = 0.5.
            if (as == 1.0f) {
                return 1.0f;
            }
            float inverse = 1.0f - as;
            if (inverse >= bs) {
                return 0.0f;
            }
            return 1.0f - (inverse / bs);
        }
    };
    public static final BlendFunction HARD_LIGHT = new BlendFunction() {
        @Override
        public float blendChannel(float bs, float as) {
            if (bs <= 0.5d) {
                return as * 2.0f * bs;
            }
            return ((bs + as) - (bs * as)) * 2.0f - 1.0f;
        }
    };
    public static final BlendFunction SOFT_LIGHT = new BlendFunction() {
        @Override
        public float blendChannel(float bs, float as) {
            float d;
            // At or below one half the first argument darkens as; above it, d lightens. The
            // polynomial and sqrt branches meet at as=0.25 (both give d=0.25), so bs=1, as=0.25
            // yields 0.5.
            if (bs <= 0.5d) {
                return as - (((1.0f - (2.0f * bs)) * as) * (1.0f - as));
            }
            if (as <= 0.25d) {
                d = (((((16.0f * as) - 12.0f) * as) + 4.0f) * as) - as;
            } else {
                d = ((float) Math.sqrt(as)) - as;
            }
            return as + (((2.0f * bs) - 1.0f) * d);
        }
    };
    public static final BlendFunction DIFFERENCE = new BlendFunction() {
        @Override
        public float blendChannel(float bs, float as) {
            return Math.abs(as - bs);
        }
    };
    public static final BlendFunction EXCLUSION = new BlendFunction() {
        @Override
        public float blendChannel(float bs, float as) {
            return (as + bs) - ((2.0f * as) * bs);
        }
    };
    public static final NonSeparableBlendFunction HUE_BLEND = new NonSeparableBlendFunction() {
        @Override
        public void blend(float[] bs, float[] as, float[] result) {
            // The intermediate array is needed because the second step reads the first step's
            // output. The result takes bs's hue direction with as's spread, then is shifted to
            // as's weighted luminance.
            float[] tmp = new float[3];
            BlendModeUtils.applyLuminosity(as, bs, tmp);
            BlendModeUtils.applySaturation(as, tmp, result);
        }
    };
    public static final NonSeparableBlendFunction COLOR_BLEND = new NonSeparableBlendFunction() {
        @Override
        public void blend(float[] bs, float[] as, float[] result) {
            // Shifts bs's channels to as's weighted luminance.
            BlendModeUtils.applySaturation(as, bs, result);
        }
    };
    public static final NonSeparableBlendFunction LUMINOSITY_BLEND = new NonSeparableBlendFunction() {
        @Override
        public void blend(float[] bs, float[] as, float[] result) {
            // Shifts as's channels to bs's weighted luminance.
            BlendModeUtils.applySaturation(bs, as, result);
        }
    };
    public static final NonSeparableBlendFunction SATURATION_BLEND = new NonSeparableBlendFunction() {
        @Override
        public void blend(float[] bs, float[] as, float[] result) {
            // Keeps as's hue and luminance with bs's spread.
            BlendModeUtils.applyLuminosity(bs, as, result);
        }
    };

    /**
     * Adds the rounded luminance difference m (bRgb's minus aRgb's) to each aRgb channel, keeping
     * aRgb's shape. Example: a=(100,100,100), b=(200,200,200) gives m=100 and (200,200,200).
     */
    public static void setSaturation(float[] bRgb, float[] aRgb, float[] result) {
        int aR = toChannel(aRgb[0]);
        int aG = toChannel(aRgb[1]);
        int aB = toChannel(aRgb[2]);
        int bR = toChannel(bRgb[0]);
        int bG = toChannel(bRgb[1]);
        int bB = toChannel(bRgb[2]);
        int minDiff = ((bR - aR) * 77) + ((bG - aG) * 151) + ((bB - aB) * 28);
        int m = (minDiff + 128) >> 8;
        int resultR = aR + m;
        int resultG = aG + m;
        int resultB = aB + m;
        // a channel fell outside 0..255, so rescale all channels around the luminance
        if (((resultR | resultG | resultB) & 256) == 256) {
            // bW is the target luminance. Channels are scaled toward it so the top one lands on
            // 255 when m is positive, or the bottom on 0 otherwise; maxVal is reused to hold that
            // scale.
            int bW = ((bR * 77) + (bG * 151) + (bB * 28) + 128) >> 8;
            int maxVal = Math.max(resultR, Math.max(resultG, resultB));
            if (m > 0) {
                if (maxVal != bW) {
                    maxVal = ((255 - bW) << 16) / (maxVal - bW);
                } else {
                    // A zero scale collapses every channel to bW. Example: a=(255,0,0), b=white
                    // gives m=178, channels (433,178,178), bW=255, and so white.
                    maxVal = 0;
                }
            } else {
                int minVal = Math.min(resultR, Math.min(resultG, resultB));
                if (bW != minVal) {
                    maxVal = (bW << 16) / (bW - minVal);
                } else {
                    maxVal = 0;
                }
            }
            resultR = ((((resultR - bW) * maxVal) + 32768) >> 16) + bW;
            resultG = ((((resultG - bW) * maxVal) + 32768) >> 16) + bW;
            resultB = ((((resultB - bW) * maxVal) + 32768) >> 16) + bW;
        }
        result[0] = resultR / 255.0f;
        result[1] = resultG / 255.0f;
        result[2] = resultB / 255.0f;
    }

    /**
     * The first argument lands in setLuminosity's bRgb slot and the second in aRgb, so callers
     * pass the spread source first.
     */
    public static void applyLuminosity(float[] aRgb, float[] bRgb, float[] result) {
        setLuminosity(aRgb, bRgb, result);
    }

    /**
     * Same order as applyLuminosity: the first argument becomes setSaturation's bRgb, the
     * luminance source.
     */
    public static void applySaturation(float[] aRgb, float[] bRgb, float[] result) {
        setSaturation(aRgb, bRgb, result);
    }

    public static Map<PdfKeys, BlendModeUtils> createModeToBlendMap() {
        Map<PdfKeys, BlendModeUtils> map = new HashMap<>(13);
        map.put(PdfKeys.NORMAL, NORMAL);
        // Two keys resolve to the same NORMAL function.
        map.put(PdfKeys.NORMAL_ALIAS, NORMAL);
        map.put(PdfKeys.MULTIPLY, MULTIPLY);
        map.put(PdfKeys.SCREEN, SCREEN);
        map.put(PdfKeys.OVERLAY, OVERLAY);
        map.put(PdfKeys.DARKEN, DARKEN);
        map.put(PdfKeys.LIGHTEN, LIGHTEN);
        map.put(PdfKeys.COLOR_DODGE, COLOR_DODGE);
        map.put(PdfKeys.COLOR_BURN, COLOR_BURN);
        map.put(PdfKeys.HARD_LIGHT, HARD_LIGHT);
        map.put(PdfKeys.SOFT_LIGHT, SOFT_LIGHT);
        map.put(PdfKeys.DIFFERENCE, DIFFERENCE);
        map.put(PdfKeys.EXCLUSION, EXCLUSION);
        map.put(PdfKeys.HUE, HUE_BLEND);
        map.put(PdfKeys.COLOR, COLOR_BLEND);
        map.put(PdfKeys.SATURATION, SATURATION_BLEND);
        map.put(PdfKeys.LUMINOSITY, LUMINOSITY_BLEND);
        return map;
    }

    public static Map<BlendModeUtils, PdfKeys> createBlendToModeMap() {
        Map<BlendModeUtils, PdfKeys> map = new HashMap<>(13);
        map.put(NORMAL, PdfKeys.NORMAL);
        // Same key as the previous put, so reverse lookup of NORMAL always yields PdfKeys.NORMAL
        // and never NORMAL_ALIAS.
        map.put(DEFAULT, PdfKeys.NORMAL);
        map.put(MULTIPLY, PdfKeys.MULTIPLY);
        map.put(SCREEN, PdfKeys.SCREEN);
        map.put(OVERLAY, PdfKeys.OVERLAY);
        map.put(DARKEN, PdfKeys.DARKEN);
        map.put(LIGHTEN, PdfKeys.LIGHTEN);
        map.put(COLOR_DODGE, PdfKeys.COLOR_DODGE);
        map.put(COLOR_BURN, PdfKeys.COLOR_BURN);
        map.put(HARD_LIGHT, PdfKeys.HARD_LIGHT);
        map.put(SOFT_LIGHT, PdfKeys.SOFT_LIGHT);
        map.put(DIFFERENCE, PdfKeys.DIFFERENCE);
        map.put(EXCLUSION, PdfKeys.EXCLUSION);
        map.put(HUE_BLEND, PdfKeys.HUE);
        map.put(COLOR_BLEND, PdfKeys.COLOR);
        map.put(SATURATION_BLEND, PdfKeys.SATURATION);
        map.put(LUMINOSITY_BLEND, PdfKeys.LUMINOSITY);
        return map;
    }

    static {
        // Java runs static initializers in source order; this block sits below the function
        // constants so the maps never receive null values.
        Map<PdfKeys, BlendModeUtils> modeToBlendMap = createModeToBlendMap();
        MODE_TO_BLEND = modeToBlendMap;
        BLEND_TO_MODE = createBlendToModeMap();
    }

    /**
     * A single key is looked up directly; a list yields the first entry that maps to a function.
     * Null, unknown keys, an empty list or any other source type all fall back to NORMAL.
     */
    public static BlendModeUtils fromMode(BlendModeSource blendModeSource) {
        BlendModeUtils blend = null;
        if (blendModeSource instanceof PdfKeys) {
            blend = MODE_TO_BLEND.get(blendModeSource);
        } else if (blendModeSource instanceof BlendModeList) {
            BlendModeList blendModes = (BlendModeList) blendModeSource;
            for (int i = 0; i < blendModes.size(); i++) {
                blend = MODE_TO_BLEND.get(blendModes.getObject(i));
                if (null != blend) {
                    break;
                }
            }
        }
        return null != blend ? blend : NORMAL;
    }

    public static PdfKeys getModeFor(BlendModeUtils blendFunction) {
        // Returns null for a function not in the map.
        return BLEND_TO_MODE.get(blendFunction);
    }
}
