/*
 * Holds mutable text-label layout and paint settings as public fields with accessors, starting
 * from constructor defaults: wrap-sized, one line, centred, no drawable. The resolve methods
 * derive values: resolveWidth and resolveHeight fall back to the drawable's intrinsic size, and
 * the colour resolvers prefer a theme attribute over a literal colour. ellipsisStart doubles as a
 * flag through the value -1.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标签样式
 */
public class LabelStyle {

    // 宽度自适应
    public static final int SIZE_WRAP = -1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutMode {}

    // 无模式
    public static final int MODE_NONE  = 0x00000000;
    // 自适应模式
    public static final int MODE_AUTO = 0x00000000;
    // 单行模式
    public static final int MODE_SINGLE = 0x00000001;
    // 多行模式
    public static final int MODE_MULTI = 0x00000002;
    // 固定大小模式
    public static final int MODE_FIXED = 0x00000003;

    /**
     * 值未设置
     */
    public static final int UNSET_VALUE = 0x80000000;

    public CharSequence text;

    // 重心
    public int gravity;

    // 定制尺寸
    public int explicitWidth;
    /**
     * As with explicitWidth, SIZE_WRAP here makes resolveHeight use the drawable's intrinsic
     * height.
     */
    public int explicitHeight;

    // 定制行间距
    public float lineSpacingMultiplier;

    // 最大行数
    public int maxLines;

    // 首行缩进
    public int leadingSpacing;

    // 尾行缩进
    public int trailingSpacing;

    /**
     * Literal colour that resolveFillColor returns only while fillColorAttr is 0.
     */
    public int fillColor;
    /**
     * Theme attribute id; any nonzero value takes precedence over fillColor.
     */
    public int fillColorAttr;

    public int strokeColor;
    /**
     * Same rule as the fill pair: nonzero makes resolveStrokeColor ignore strokeColor.
     */
    public int strokeColorAttr;

    public int baselineOffset;

    public int ellipsisEnd;
    /**
     * The value -1 makes isEllipsized true; 0, the constructor default, does not.
     */
    public int ellipsisStart;

    /**
     * May be null; then the resolve size methods return SIZE_WRAP unchanged for wrap-sized
     * dimensions.
     */
    public LabelIcon drawable;

    public float shadowDx;
    public float shadowDy;

    public int drawablePadding;
    public int leftPadding;
    public int rightPadding;

    public int compoundPadding;

    public int selectionStart;
    public int selectionEnd;

    public boolean underlined;
    public int lineCount;

    public Typeface boldTypeface;

    public Typeface typeface;

    public int breakStrategy;

    // 单行
    public boolean singleLine;

    // 类构造
    public LabelStyle(CharSequence text) {
        // Both dimensions start as SIZE_WRAP so the resolve methods defer to a drawable if one is
        // set later.
        explicitWidth = SIZE_WRAP;
        explicitHeight = SIZE_WRAP;
        this.drawable = null;
        lineSpacingMultiplier = 1.0F;
        this.drawablePadding = 0;
        this.compoundPadding = 0;
        this.text = text;
        // Starts at one line while singleLine stays false by Java default; the two fields are set
        // independently.
        maxLines = 1;
        gravity = Gravity.CENTER;
        breakStrategy = 2;
        this.lineCount = 0;
        this.ellipsisEnd = 0;
        this.ellipsisStart = 0;
        this.shadowDx = shadowDy = 0.0F;
        this.selectionStart = this.selectionEnd = 0;

    }

    /**
     * An explicit width is returned as is; only SIZE_WRAP with a drawable is replaced. For
     * example, SIZE_WRAP and a drawable 48 wide gives 48, while SIZE_WRAP without a drawable
     * returns -1, which callers must handle.
     */
    public int resolveWidth() {
        int result = explicitWidth;
        if (result == SIZE_WRAP && drawable != null) {
            result = drawable.getIntrinsicWidth();
        }
        return result;
    }

    /**
     * Same rule as resolveWidth; an explicit height such as 32 wins even when a drawable is
     * present.
     */
    public int resolveHeight() {
        int result = explicitHeight;
        if (result == SIZE_WRAP && drawable != null) {
            result = drawable.getIntrinsicHeight();
        }
        return result;
    }

    /**
     * Setting 0 removes the -1 marker, so isEllipsized turns false; ellipsisEnd is left unchanged.
     */
    public void clearEllipsis() {
        ellipsisStart = 0;
    }

    public int getGravity() {
        return gravity;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getBaselineOffset() {
        return baselineOffset;
    }

    public int getFillColorAttr() {
        return fillColorAttr;
    }

    public int resolveFillColor(@NonNull View host) {
        return fillColorAttr == 0 ? fillColor : ThemeAttrs.getColor(host, fillColorAttr);
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public int getLeadingSpacing() {
        return leadingSpacing;
    }

    public Typeface getBoldTypeface() {
        return boldTypeface;
    }

    public int resolveStrokeColor(@NonNull View host) {
        return strokeColorAttr == 0 ? strokeColor : ThemeAttrs.getColor(host, strokeColorAttr);
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public int getStrokeColorAttr() {
        return strokeColorAttr;
    }

    public float getLineSpacingMultiplier() {
        return lineSpacingMultiplier;
    }

    public int getTrailingSpacing() {
        return trailingSpacing;
    }

    public int getEllipsisStart() {
        return ellipsisStart;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public LabelIcon getDrawable() {
        return drawable;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public CharSequence getText() {
        return text;
    }

    public boolean isEllipsized() {
        return ellipsisStart == -1;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setEllipsisStart(int ellipsisStart) {
        this.ellipsisStart = ellipsisStart;
    }

    /**
     * Sets the -1 marker, after which isEllipsized returns true until ellipsisStart is set to
     * another value.
     */
    public void resetEllipsisStart() {
        ellipsisStart = -1;
    }

    public void setShadow(float dx, float dy) {
        this.shadowDx = dx;
        this.shadowDy = dy;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }
}
