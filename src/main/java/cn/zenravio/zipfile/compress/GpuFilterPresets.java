/*
 * Builds GPUImage filter chains for photo looks. The two preset helpers each create a fresh
 * GPUImage from the context, set a filter group and return the filtered bitmap. applyFilterMode
 * renders nothing itself: it only swaps the filter on a GPUImage the caller owns, chosen by an
 * integer mode, and the caller renders afterwards. A filter group applies its filters in list
 * order, each one feeding the next.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

public class GpuFilterPresets {

    /**
     * Mode codes understood by applyFilterMode; any other value falls back to a pass-through
     * filter.
     */
    public static final int FILTER_MODE_6 = 6;
    public static final int FILTER_MODE_5 = 5;
    public static final int FILTER_MODE_4 = 4;
    public static final int FILTER_MODE_3 = 3;
    public static final int FILTER_MODE_2 = 2;
    public static final int FILTER_MODE_1 = 1;
    public static final int FILTER_MODE_0 = 0;

    /**
     * Runs contrast, saturation, brightness and vignette in that order on a GPUImage created for
     * this call only, and returns the filtered result.
     */
    public static Bitmap applyPresetFilterA(Context context, Bitmap bitmap) {
        GPUImage gpuImage = new GPUImage(context);

        GPUImageFilter contrastFilter = new GPUImageContrastFilter();
        GPUImageFilter saturationFilter = new GPUImageSaturationFilter(1.0f);
        GPUImageFilter brightnessFilter = new GPUImageBrightnessFilter();
        // Black vignette centred at the middle of the image, with a start of 0.15 and an end of
        // 0.75.
        GPUImageFilter vignetteFilter = new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.15f, 0.75f);

        List<GPUImageFilter> filterList = new ArrayList<>();
        filterList.add(contrastFilter);
        filterList.add(saturationFilter);
        filterList.add(brightnessFilter);
        filterList.add(vignetteFilter);

        // The group draws each filter's output into the next, so reordering the list changes the
        // result.
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(filterList);
        gpuImage.setFilter(filterGroup);

        return gpuImage.getBitmapWithFilterApplied(bitmap);

    }

    /**
     * Same chain as preset A, but without the brightness step and with the vignette start at 0.20
     * instead of 0.15.
     */
    public static Bitmap applyPresetFilterB(Context context, Bitmap bitmap) {
        GPUImage gpuImage = new GPUImage(context);

        GPUImageFilter contrastFilter = new GPUImageContrastFilter();
        GPUImageFilter saturationFilter = new GPUImageSaturationFilter(1.0f);
        GPUImageFilter vignetteFilter = new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.20f, 0.75f);

        List<GPUImageFilter> filterList = new ArrayList<>();
        filterList.add(contrastFilter);
        filterList.add(saturationFilter);
        filterList.add(vignetteFilter);

        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(filterList);
        gpuImage.setFilter(filterGroup);

        return gpuImage.getBitmapWithFilterApplied(bitmap);

    }

    /**
     * Every call builds new filter objects and replaces whatever filter the GPUImage held before;
     * nothing is cached between calls.
     */
    public static void applyFilterMode(GPUImage gpuImage, int filterMode) {
        switch (filterMode) {
            case FILTER_MODE_0:
                // Uses the no-argument saturation filter, so its default level applies.
                gpuImage.setFilter(new GPUImageSaturationFilter());
                break;
            case FILTER_MODE_1:
                GPUImageFilter contrastFilter = new GPUImageContrastFilter();
                GPUImageFilter saturationFilter = new GPUImageSaturationFilter(1.0f);
                GPUImageFilter brightnessFilter = new GPUImageBrightnessFilter();

                List<GPUImageFilter> filterList1 = new ArrayList<>();
                filterList1.add(contrastFilter);
                filterList1.add(saturationFilter);
                filterList1.add(brightnessFilter);

                GPUImageFilterGroup filterGroup1 = new GPUImageFilterGroup(filterList1);

                gpuImage.setFilter(filterGroup1);
                break;
            // Mode 2 reverses the first two steps of mode 1, applying saturation before contrast.
            case FILTER_MODE_2:
                saturationFilter = new GPUImageSaturationFilter(1.0f);
                contrastFilter = new GPUImageContrastFilter();
                // These variables were declared in mode 1's case, which works because all switch
                // cases share one scope; here the third slot holds a plain GPUImageFilter, which
                // passes pixels through unchanged.
                brightnessFilter = new GPUImageFilter();

                List<GPUImageFilter> filterList2 = new ArrayList<>();
                filterList2.add(saturationFilter);
                filterList2.add(contrastFilter);
                filterList2.add(brightnessFilter);

                GPUImageFilterGroup filterGroup2 = new GPUImageFilterGroup(filterList2);

                gpuImage.setFilter(filterGroup2);
                break;
            case FILTER_MODE_3:
                // Default white balance followed by a pass-through filter.
                GPUImageFilter whiteBalanceFilter = new GPUImageWhiteBalanceFilter();
                brightnessFilter = new GPUImageFilter();

                List<GPUImageFilter> filterList3 = new ArrayList<>();
                filterList3.add(whiteBalanceFilter);
                filterList3.add(brightnessFilter);

                GPUImageFilterGroup filterGroup3 = new GPUImageFilterGroup(filterList3);

                gpuImage.setFilter(filterGroup3);
                break;
            case FILTER_MODE_4:
                // Mode 4 sets a base GPUImageFilter, so the image is drawn unchanged.
                GPUImageFilter affecterFilter = new GPUImageFilter();
                gpuImage.setFilter(affecterFilter);
                break;
            // Modes 5 and 6 each set a single custom filter instead of a group.
            case FILTER_MODE_5:
                GPUImageFilter femipinkFilter = new FemipinkFilter();
                gpuImage.setFilter(femipinkFilter);
                break;
            case FILTER_MODE_6:
                GPUImageFilter halfBackBright = new HalfBackBrightFilter();
                gpuImage.setFilter(halfBackBright);
                break;
            default:
                // Unknown modes, including negative ones, show the original image.
                GPUImageFilter originFilter = new GPUImageFilter();
                gpuImage.setFilter(originFilter);
                break;
        }
    }

}
