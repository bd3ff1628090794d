package cn.zenravio.zipfile.compress;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Picture filter preset 5: a soft pink tint.
 */
public class FemipinkFilter extends GPUImageFilter {
    public static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, vec3(1.0, 0.75, 0.8), 0.15), color.a);\n"
            + "}";

    public FemipinkFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
