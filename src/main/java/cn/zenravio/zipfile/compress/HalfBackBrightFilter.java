package cn.zenravio.zipfile.compress;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Picture filter preset 6: lifts the darker half of the tones, leaving highlights as they are.
 */
public class HalfBackBrightFilter extends GPUImageFilter {
    /**
     * Each channel becomes (c + sqrt(c)) / 2. For example 0.25 becomes 0.375 and 0.81 becomes
     * 0.855, while 0 and 1 stay put. Alpha is unchanged.
     */
    public static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, sqrt(color.rgb), 0.5), color.a);\n"
            + "}";

    public HalfBackBrightFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
