/*
 * Base for stream filters whose subclasses implement decodeInternal and encodeInternal. decode
 * forwards to decodeInternal, and encode gives encodeInternal a read-only view of the parameters.
 * getDecodeParams picks the parameter dictionary for the filter at a given index, and
 * getDeflateLevel reads a compression level from a system property.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 过滤器的抽象父类
 * encode 把解码后的流编码写入输出流；decode 把编码后的流解码写入输出流。
 */
public abstract class FlateFilter {
    /**
     * 压缩等级的系统属性名
     */
    public static final String DEFLATE_LEVEL_PROPERTY = "com.tom_roush.pdfbox.filter.deflatelevel";

    /**
     * Returns the deflate level that was specified by the com.tom_roush.pdfbox.filter.deflatelevel system property.
     * 未设置或无效时为 -1，结果限制在 -1 到 9 之间
     */
    public static int getDeflateLevel()
    {
        int level;
        try {
            // The default "-1" applies when the property is absent, and non-numeric text also
            // yields -1.
            level = Integer.parseInt(System.getProperty(DEFLATE_LEVEL_PROPERTY, "-1"));
        }catch(NumberFormatException ex) {
            ex.getMessage();
            level = -1;
        }
        // Clamps into the range -1 to 9, so "12" gives 9 and "-5" gives -1.
        return Math.max(-1, Math.min(9, level));
    }

    /**
     * 解码实现
     */
    public abstract DecodeResult decodeInternal(InputStream encoded, OutputStream decoded, PdfDictionary parameters, int index) throws IOException;

    /**
     * 编码实现
     */
    public abstract void encodeInternal(InputStream decoded, OutputStream encoded, PdfDictionary parameters) throws IOException;

    /**
     * 解码
     */
    public DecodeResult decode(InputStream encoded, OutputStream decoded, PdfDictionary parameters, int index, DecodeOptions options) throws IOException
    {
        // The options argument is not passed on; only the streams, parameters and index reach the
        // subclass.
        return decodeInternal(encoded,decoded, parameters,index);
    }

    /**
     * 编码
     */
    public final void encode(InputStream decoded, OutputStream encoded, PdfDictionary parameters, int index) throws IOException
    {
        // Subclasses receive the unmodifiable view, and index is not forwarded.
        final PdfDictionary dic = parameters.asUnmodifiable();

        encodeInternal(decoded, encoded, dic);
    }

    /**
     * 获取第 index 个过滤器的 DecodeParams 字典，没有时返回空字典
     */
    public PdfDictionary getDecodeParams(PdfDictionary dictionary, int index)
    {
        BlendModeSource filterObj = dictionary.getDictionaryObject(PdfKeys.FILTER, PdfKeys.FILTER_SHORT);
        BlendModeSource params = dictionary.getDictionaryObject(PdfKeys.DECODE_PARAMS,PdfKeys.DECODE_PARAMS_SHORT);

        // A single PdfKeys filter with a dictionary of parameters returns that dictionary whatever
        // the index.
        if (filterObj instanceof PdfKeys && params instanceof PdfDictionary)
        {
            return (PdfDictionary) params;
        } else if (filterObj instanceof BlendModeList && params instanceof BlendModeList) {// 过滤器数组与参数数组
            BlendModeList paramsArray= (BlendModeList) params;
            // With parallel arrays, the entry at index is used only when it exists and is a
            // dictionary; for example, index 2 of a two-element array falls through to an empty
            // dictionary.
            if (index < paramsArray.size()) {
                BlendModeSource i = paramsArray.getObject(index);
                if (i instanceof PdfDictionary) {
                    return (PdfDictionary) i;
                }
            }
        } else if (params != null && !(filterObj instanceof BlendModeList) && !(params instanceof BlendModeList)) {
            new StringBuilder().append("Expected DecodeParams to be an Array or Dictionary but found ")
                    .append(params.getClass().getName());
        }
        return new PdfDictionary();
    }
}
