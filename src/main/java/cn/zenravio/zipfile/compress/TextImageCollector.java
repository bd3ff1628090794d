/*
 * Collects text lines and images from a PDF page as iText's parser calls this RenderListener.
 * rectangles, lineTexts and lineYs are parallel lists that share an index. A text chunk whose y
 * value is already present widens that line's rectangle and appends its text; otherwise it opens a
 * new line. Every chunk is also stored in textRects as a one-entry map. Images add their bytes to
 * imageBytes and, when an Image is built from them, their start point to imagePoints.
 */
package cn.zenravio.zipfile.compress;

import com.itextpdf.awt.geom.Rectangle2D;
import com.itextpdf.awt.geom.RectangularShape;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfImageObject;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析PDF的页面文本和图片
 */
public class TextImageCollector implements RenderListener {

    /** 保存每一行文本的矩形区域 */
    public List<Rectangle2D.Float> rectangles = new ArrayList<>();
    /** 保存文本的每一行 */
    public List<String> lineTexts = new ArrayList<>();
    /** 保存文本的高度位置，用于判断文本行 */
    public List<Float> lineYs = new ArrayList<>();

    /** 保存每段文本到其矩形的 map */
    public List<Map<String, Rectangle2D.Float>> textRects = new ArrayList<>();
    /** 保存图片的起始点位置 */
    public List<float[]> imagePoints = new ArrayList<>();
    /** 保存图片的byte信息 */
    public List<byte[]> imageBytes = new ArrayList<>();
    public String lastText = null;

    @Override
    public void renderImage(ImageRenderInfo renderInfo) {
        PdfImageObject image;
        try {
            image = renderInfo.getImage();
            Image headImg = Image.getInstance(image.getImageAsBytes());
            // 图片解析成功时记录其起始点
            if (headImg != null){
                float[] ctmValues = {renderInfo.getStartPoint().get(0), renderInfo.getStartPoint().get(1), 1f};
                // Start points are added for every image that was read successfully, alongside
                // its bytes in imageBytes.
                imagePoints.add(ctmValues);
            }
            // The bytes are stored whether or not an Image was built. If either byte read throws,
            // the catch skips both lists for this image.
            byte[] imageData = image.getImageAsBytes();
            imageBytes.add(imageData);
        } catch (BadElementException | IOException e) {
            // The error is only printed, and the image is dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void renderText(TextRenderInfo renderInfo) {
        String text = renderInfo.getText();
        // Empty chunks are skipped, so they create no line or map entry.
        if (text.length() > 0){
            // 基线的矩形(左上x,左上y,右下x,右下y)
            RectangularShape r = renderInfo.getBaseline().getBoundingRectange();
            renderInfo.getAscentLine().getBoundingRectange();
            float x = (float)r.getMinX();
            float y = (float)(r.getMinY() - 1);
            // width and height hold maxX and maxY-1 here. They become sizes only after x and y are
            // subtracted. For example, a baseline from (10,700) to (50,700) gives x=10, y=699,
            // width 40 and height 0.
            float width = (float)r.getMaxX();
            float height = (float)(r.getMaxY() - 1);
            r.getBounds();
            Rectangle2D.Float rt = new Rectangle2D.Float(x, y, width - x, height - y);

            // Chunks join a line only on an exactly equal float y, so chunks a fraction apart
            // start separate lines.
            if (lineYs.contains(rt.y)){
                // 同一行：合并到之前的矩形
                int index = lineYs.indexOf(rt.y);
                // The leftmost x is kept, and the widths are summed rather than spanned. For
                // example, an existing line at x=10 with width 40 plus a chunk at x=60 with width
                // 20 gives x=10 and width 60.
                float xMin = rt.x > rectangles.get(index).x ?
                        rectangles.get(index).x : rt.x;
                Rectangle2D.Float newRec = new Rectangle2D.Float(xMin, rt.y, rt.width+rectangles.get(index).width, rt.height);
                rectangles.set(index, newRec);
                lineTexts.set(index, lineTexts.get(index)+text);
            } else {
                rectangles.add(rt);
                lineTexts.add(text);
                lineYs.add(rt.y);
            }
            // 保存文本，key为文本，value为字符位置信息
            Map<String, Rectangle2D.Float> textRect = new HashMap<>();
            textRect.put(text, rt);
            textRects.add(textRect);
        }
    }

    @Override
    public void beginTextBlock() {

    }

    @Override
    public void endTextBlock() {

    }
}
