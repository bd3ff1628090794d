package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class GpuFilterPresets {

    public static final int FILTER_MODE_6 = 6;
    public static final int FILTER_MODE_5 = 5;
    public static final int FILTER_MODE_4 = 4;
    public static final int FILTER_MODE_3 = 3;
    public static final int FILTER_MODE_2 = 2;
    public static final int FILTER_MODE_1 = 1;
    public static final int FILTER_MODE_0 = 0;

    /**
     * Builds contrast, saturation, brightness and vignette filters into a group, in that list
     * order, and returns the filtered bitmap. Reordering the list changes the chain handed to the
     * group.
     */
    public static Bitmap applyPresetFilterA(Context context, Bitmap bitmap) {
        GPUImage gpuImage = new GPUImage(context);

        ImageFilter contrastFilter = new ContrastFilter();
        ImageFilter saturationFilter = new SaturationFilter(1.0f);
        ImageFilter brightnessFilter = new BrightnessFilter();
        ImageFilter vignetteFilter = new VignetteFilter(0.15f);

        List<ImageFilter> filterList = new ArrayList<>();
        filterList.add(contrastFilter);
        filterList.add(saturationFilter);
        filterList.add(brightnessFilter);
        filterList.add(vignetteFilter);

        ImageFilterGroup filterGroup = new ImageFilterGroup(filterList);
        gpuImage.OooOo0o(filterGroup);

        return gpuImage.OooOO0o(bitmap);

    }

    /**
     * Same chain as preset A, without the brightness step and with a vignette value of 0.20
     * instead of 0.15.
     */
    public static Bitmap applyPresetFilterB(Context context, Bitmap bitmap) {
        GPUImage gpuImage = new GPUImage(context);

        ImageFilter contrastFilter = new ContrastFilter();
        ImageFilter saturationFilter = new SaturationFilter(1.0f);
        ImageFilter vignetteFilter = new VignetteFilter(0.20f);

        List<ImageFilter> filterList = new ArrayList<>();
        filterList.add(contrastFilter);
        filterList.add(saturationFilter);
        filterList.add(vignetteFilter);

        ImageFilterGroup filterGroup = new ImageFilterGroup(filterList);
        gpuImage.OooOo0o(filterGroup);

        return gpuImage.OooOO0o(bitmap);

    }

    /**
     * Installs the filter for a mode from 0 to 6 on the given GPUImage without rendering anything.
     * Any other value falls back to OriginFilter.
     */
    public static void applyFilterMode(GPUImage gpuImage, int filterMode) {
        switch (filterMode) {
            case FILTER_MODE_0:
                // Uses the no-argument SaturationFilter, unlike the 1.0f used in the other chains.
                gpuImage.OooOo0o(new SaturationFilter());
                break;
            case FILTER_MODE_1:
                ImageFilter contrastFilter = new ContrastFilter();
                ImageFilter saturationFilter = new SaturationFilter(1.0f);
                ImageFilter brightnessFilter = new BrightnessFilter();

                List<ImageFilter> filterList1 = new ArrayList<>();
                filterList1.add(contrastFilter);
                filterList1.add(saturationFilter);
                filterList1.add(brightnessFilter);

                ImageFilterGroup filterGroup1 = new ImageFilterGroup(filterList1);

                gpuImage.OooOo0o(filterGroup1);
                break;
            case FILTER_MODE_2:
                // A switch shares one scope across all cases, so these lines reassign the
                // variables declared in mode 1. Moving mode 1 or removing its declarations breaks
                // compilation here.
                saturationFilter = new SaturationFilter(1.0f);
                contrastFilter = new ContrastFilter();
                // Despite the variable name, this step is an OriginFilter, not a BrightnessFilter.
                brightnessFilter = new OriginFilter();

                List<ImageFilter> filterList2 = new ArrayList<>();
                filterList2.add(saturationFilter);
                filterList2.add(contrastFilter);
                filterList2.add(brightnessFilter);

                ImageFilterGroup filterGroup2 = new ImageFilterGroup(filterList2);

                gpuImage.OooOo0o(filterGroup2);
                break;
            case FILTER_MODE_3:
                ImageFilter whiteBalanceFilter = new WhiteBalanceFilter();
                brightnessFilter = new OriginFilter();

                List<ImageFilter> filterList3 = new ArrayList<>();
                filterList3.add(whiteBalanceFilter);
                filterList3.add(brightnessFilter);

                ImageFilterGroup filterGroup3 = new ImageFilterGroup(filterList3);

                gpuImage.OooOo0o(filterGroup3);
                break;
            case FILTER_MODE_4:
                // Installs the same filter as the default branch.
                ImageFilter affecterFilter = new OriginFilter();
                gpuImage.OooOo0o(affecterFilter);
                break;
            case FILTER_MODE_5:
                ImageFilter femipinkFilter = new FemipinkFilter();
                gpuImage.OooOo0o(femipinkFilter);
                break;
            case FILTER_MODE_6:
                ImageFilter halfBackBright = new HalfBackBrightFilter();
                gpuImage.OooOo0o(halfBackBright);
                break;
            default:
                ImageFilter originFilter = new OriginFilter();
                gpuImage.OooOo0o(originFilter);
                break;
        }
    }

}
