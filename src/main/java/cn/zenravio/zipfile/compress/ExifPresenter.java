/*
 * Presents EXIF data for images in two ways: getExifInfo reads selected tags of one image into a
 * map from display labels to readable values, and startRemoveExif strips a long list of tags from
 * copies of the images. Removal runs as an Observable in which removeExifInfo handles every path
 * in order, emitting an Integer count after each copy and then the List of copy paths.
 * onRemoveProgress turns the counts into a percentage on a progress dialog and passes the List to
 * the view's success callback. onRemoveError closes the dialog and reports failure, and every view
 * update goes through the view held by BasePresenter.
 */
package cn.zenravio.zipfile.compress;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class ExifPresenter extends BasePresenter<ExifContract.View> implements ExifContract.Presenter
{

    /**
     * Error path of the removal stream: logs the throwable, then returns the view to idle by
     * closing the progress dialog, showing a failure toast and hiding the loading state.
     */
    private void onRemoveError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        view.closeWheelProgressDialog();
        view.showToast("抹除失败");
        view.hideLoading();
    }

    /**
     * Receives every item the removal stream emits and tells them apart by type: a List is the
     * final set of output paths, and an Integer is how many files are done so far. Items of any
     * other type are ignored.
     */
    private void onRemoveProgress(List files, Object item) throws Exception {
        if (item instanceof List) {
            view.closeWheelProgressDialog();
            ArrayList outputPaths = (ArrayList)item;
            view.onClearSuccess(outputPaths);
        } else if (item instanceof Integer) {
            // Percent done, truncated to an int: after 1 of 3 files, 1/3*100 = 33.33 becomes 33,
            // and after the last file it is 100.
            int percent = (int)((float)((Integer)item).intValue() / (float)files.size() * 100.0f);
            view.showWheelProgressDialog(percent, "正在抹除敏感信息...");
        }
    }

    /**
     * Turns one EXIF rational "num/den" into a decimal string and drops the fraction when the
     * quotient is whole. For example, "116/1" gives 116.0, which equals its rint, so the result is
     * "116", while "45/2" gives "22.5". The input must contain a slash, because an indexOf of -1
     * makes substring throw.
     */
    private static String rationalToString(String rational) {
        int slash = rational.indexOf("/");
        double value = Double.parseDouble(rational.substring(0, slash)) / Double.parseDouble(rational.substring(slash + 1));
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /**
     * Works only on copies: each input is copied into the output folder, the tags are cleared and
     * saved on the copy, and the original file is not written. After each file it emits an
     * Integer; after the loop it emits the list of copy paths and then completes.
     */
    public static void removeExifInfo(List paths, ObservableEmitter observableEmitter) throws Exception {
        List outputPaths;
        int n;
        outputPaths = new ArrayList();
        for (n = 0; n < paths.size(); ++n) {
            File file = new File((String)paths.get(n));
            // The copy name starts with the current time in milliseconds, so photo.jpg becomes
            // that number followed by "no_exif.jpg".
            File copy = new File(AppConstants.OUTPUT_DIR, System.currentTimeMillis() + "no_exif." + FileUtils4.getFileExtension(file));
            if (FileUtils4.copyFile(file, copy)) {
                ExifInterface exifInterface = new ExifInterface(copy.getPath());
                // Passing null to setAttribute removes the tag from the copy; nothing reaches the
                // file until saveAttributes below.
                exifInterface.setAttribute("ApertureValue", null);
                exifInterface.setAttribute("Artist", null);
                exifInterface.setAttribute("BodySerialNumber", null);
                exifInterface.setAttribute("BrightnessValue", null);
                exifInterface.setAttribute("CameraOwnerName", null);
                exifInterface.setAttribute("CFAPattern", null);
                exifInterface.setAttribute("Contrast", null);
                exifInterface.setAttribute("Copyright", null);
                exifInterface.setAttribute("CustomRendered", null);
                exifInterface.setAttribute("DateTime", null);
                exifInterface.setAttribute("DateTimeDigitized", null);
                exifInterface.setAttribute("DateTimeOriginal", null);
                exifInterface.setAttribute("DeviceSettingDescription", null);
                exifInterface.setAttribute("DigitalZoomRatio", null);
                exifInterface.setAttribute("ExposureBiasValue", null);
                exifInterface.setAttribute("ExposureIndex", null);
                exifInterface.setAttribute("ExposureMode", null);
                exifInterface.setAttribute("ExposureProgram", null);
                exifInterface.setAttribute("ExposureTime", null);
                exifInterface.setAttribute("FileSource", null);
                exifInterface.setAttribute("Flash", null);
                exifInterface.setAttribute("FlashpixVersion", null);
                exifInterface.setAttribute("FlashEnergy", null);
                exifInterface.setAttribute("FocalLength", null);
                exifInterface.setAttribute("FocalLengthIn35mmFilm", null);
                exifInterface.setAttribute("FocalPlaneXResolution", null);
                exifInterface.setAttribute("FocalPlaneYResolution", null);
                exifInterface.setAttribute("FNumber", null);
                exifInterface.setAttribute("GainControl", null);
                exifInterface.setAttribute("GPSAltitude", null);
                exifInterface.setAttribute("GPSAltitudeRef", null);
                exifInterface.setAttribute("GPSAreaInformation", null);
                exifInterface.setAttribute("GPSDateStamp", null);
                exifInterface.setAttribute("GPSDestBearing", null);
                exifInterface.setAttribute("GPSDestBearingRef", null);
                exifInterface.setAttribute("GPSDestDistance", null);
                exifInterface.setAttribute("GPSDestDistanceRef", null);
                exifInterface.setAttribute("GPSDestLatitude", null);
                exifInterface.setAttribute("GPSDestLatitudeRef", null);
                exifInterface.setAttribute("GPSDestLongitude", null);
                exifInterface.setAttribute("GPSDestLongitudeRef", null);
                exifInterface.setAttribute("GPSDifferential", null);
                exifInterface.setAttribute("GPSDOP", null);
                exifInterface.setAttribute("GPSHPositioningError", null);
                exifInterface.setAttribute("GPSImgDirection", null);
                exifInterface.setAttribute("GPSImgDirectionRef", null);
                exifInterface.setAttribute("GPSLatitude", null);
                exifInterface.setAttribute("GPSLatitudeRef", null);
                exifInterface.setAttribute("GPSLongitude", null);
                exifInterface.setAttribute("GPSLongitudeRef", null);
                exifInterface.setAttribute("GPSMapDatum", null);
                exifInterface.setAttribute("GPSMeasureMode", null);
                exifInterface.setAttribute("GPSProcessingMethod", null);
                exifInterface.setAttribute("GPSSatellites", null);
                exifInterface.setAttribute("GPSSpeed", null);
                exifInterface.setAttribute("GPSSpeedRef", null);
                exifInterface.setAttribute("GPSStatus", null);
                exifInterface.setAttribute("GPSTimeStamp", null);
                exifInterface.setAttribute("GPSTrack", null);
                exifInterface.setAttribute("GPSTrackRef", null);
                exifInterface.setAttribute("GPSVersionID", null);
                exifInterface.setAttribute("ImageDescription", null);
                exifInterface.setAttribute("ImageUniqueID", null);
                exifInterface.setAttribute("ISOSpeedLatitudeyyy", null);
                exifInterface.setAttribute("ISOSpeedLatitudezzz", null);
                exifInterface.setAttribute("ISOSpeed", null);
                exifInterface.setAttribute("LightSource", null);
                exifInterface.setAttribute("LensMake", null);
                exifInterface.setAttribute("LensModel", null);
                exifInterface.setAttribute("LensSerialNumber", null);
                exifInterface.setAttribute("LensSpecification", null);
                exifInterface.setAttribute("Make", null);
                exifInterface.setAttribute("MakerNote", null);
                exifInterface.setAttribute("MaxApertureValue", null);
                exifInterface.setAttribute("MeteringMode", null);
                exifInterface.setAttribute("Model", null);
                exifInterface.setAttribute("OECF", null);
                exifInterface.setAttribute("AspectFrame", null);
                exifInterface.setAttribute("PhotographicSensitivity", null);
                exifInterface.setAttribute("PhotometricInterpretation", null);
                exifInterface.setAttribute("RecommendedExposureIndex", null);
                exifInterface.setAttribute("RelatedSoundFile", null);
                exifInterface.setAttribute("ISO", null);
                exifInterface.setAttribute("JpgFromRaw", null);
                exifInterface.setAttribute("SensorBottomBorder", null);
                exifInterface.setAttribute("SensorLeftBorder", null);
                exifInterface.setAttribute("SensorRightBorder", null);
                exifInterface.setAttribute("SensorTopBorder", null);
                exifInterface.setAttribute("Saturation", null);
                exifInterface.setAttribute("SceneCaptureType", null);
                exifInterface.setAttribute("SceneType", null);
                exifInterface.setAttribute("SensingMethod", null);
                exifInterface.setAttribute("Sharpness", null);
                exifInterface.setAttribute("ShutterSpeedValue", null);
                exifInterface.setAttribute("Software", null);
                exifInterface.setAttribute("SpatialFrequencyResponse", null);
                exifInterface.setAttribute("SpectralSensitivity", null);
                exifInterface.setAttribute("StandardOutputSensitivity", null);
                exifInterface.setAttribute("SubjectArea", null);
                exifInterface.setAttribute("SubjectDistance", null);
                exifInterface.setAttribute("SubjectDistanceRange", null);
                exifInterface.setAttribute("SubjectLocation", null);
                exifInterface.setAttribute("SubSecTime", null);
                exifInterface.setAttribute("SubSecTimeDigitized", null);
                exifInterface.setAttribute("SubSecTimeOriginal", null);
                exifInterface.setAttribute("TransferFunction", null);
                exifInterface.setAttribute("UserComment", null);
                exifInterface.setAttribute("WhiteBalance", null);
                exifInterface.setAttribute("WhitePoint", null);
                // Writes all the removals above into the copy at once. An IOException here leaves
                // the method and reaches the stream's error path.
                exifInterface.saveAttributes();
                // A scan broadcast announces the new copy so galleries pick it up.
                AppContext.getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(copy)));
                // Emits a 1-based count of finished files, so after the second file the subscriber
                // gets 2 and divides it by the list size.
                observableEmitter.onNext(n + 1);
                outputPaths.add(copy.getAbsolutePath());
            } else {
                // A failed copy signals an error through the emitter without throwing. The loop
                // then moves on to the next path, and the failed file is not added to the output
                // list.
                observableEmitter.tryOnError(new Throwable("抹除敏感信息失败"));
            }
        }
        // The path list is emitted after all counts, so a List tells the subscriber that every
        // file has been handled.
        observableEmitter.onNext(outputPaths);
        observableEmitter.onComplete();
    }

    /**
     * Builds a map from display labels to readable values, reading only the first path in the
     * list. Returns null if reading fails with an IOException; an empty list or an unparsable
     * number throws out of the method instead. Entries are added only for tags that are present,
     * except the flash entry.
     */
    @Nullable
    public Map<String, String> getExifInfo(List<String> files) {
        try {
            Map<String, String> map = new HashMap<>();
            ExifInterface exifInterface = new ExifInterface(files.get(0));
            String string = exifInterface.getAttribute("Make");
            if (string != null) {
                map.put("相机制造商：", string);
            }
            if ((string = exifInterface.getAttribute("Model")) != null) {
                map.put("相机型号：", string);
            }
            if ((string = exifInterface.getAttribute("Software")) != null) {
                map.put("软件：", string);
            }
            if ((string = exifInterface.getAttribute("DateTime")) != null) {
                map.put("拍摄日期：", string);
            }
            int n;
            // Only Flash values 25 and 9 give "YES". Every other value, including the -1 returned
            // for a missing tag, gives "No", so this entry is always present.
            if ((n = exifInterface.getAttributeInt("Flash", -1)) == 25 || n == 9) {
                map.put("闪光灯：", "YES");
            } else {
                map.put("闪光灯：", "No");
            }
            if ((string = exifInterface.getAttribute("FocalLength")) != null) {
                // the value is a rational "numerator/denominator"
                float f = Integer.parseInt(string.substring(0, string.indexOf("/"))) / Float.parseFloat(string.substring(string.indexOf("/") + 1));
                // Worked value: "50/10" gives 5.0 and is shown as "5.0mm". Formatter uses the
                // default locale, so the decimal separator can vary.
                map.put("焦距：", new Formatter().format("%.1f", Float.valueOf(f)) + "mm");
            }
            // -1.0 marks a missing tag. Values are shown with two decimals, so 1/60 second appears
            // as "0.02秒".
            double d = exifInterface.getAttributeDouble("ExposureTime", -1.0);
            if (d != -1.0) {
                map.put("曝光时间：", new Formatter().format("%.2f", Double.valueOf(d)) + "秒");
            }
            // A missing tag reads as -1 and adds nothing; any other value, including 0, is shown
            // as a plain integer.
            if ((n = exifInterface.getAttributeInt("ISOSpeedRatings", -1)) != -1) {
                map.put("ISO感光度：", "" + n);
            }
            // Codes 0, 1, 2, 3, 4, 7 and 8 each map to one label. Other codes add no entry, and
            // neither does the -1 of a missing tag, since -1 fails every test and is not 8.
            if ((n = exifInterface.getAttributeInt("ExposureProgram", -1)) != 0) {
                if (n != 1) {
                    if (n != 2) {
                        if (n != 3) {
                            if (n != 4) {
                                if (n != 7) {
                                    if (n == 8) {
                                        map.put("曝光程序：", "风景模式");
                                    }
                                } else {
                                    map.put("曝光程序：", "人像模式");
                                }
                            } else {
                                map.put("曝光程序：", "快门优先");
                            }
                        } else {
                            map.put("曝光程序：", "光圈优先");
                        }
                    } else {
                        map.put("曝光程序：", "自动曝光");
                    }
                } else {
                    map.put("曝光程序：", "手动曝光");
                }
            } else {
                map.put("曝光程序：", "未定义");
            }
            // Codes 0 to 6 and 255 map to labels. The -1 of a missing tag, and any other value,
            // falls to the default and adds nothing.
            switch (exifInterface.getAttributeInt("MeteringMode", -1)) {
                default: {
                    break;
                }
                case 6: {
                    map.put("测光模式：", "部分");
                    break;
                }
                case 5: {
                    map.put("测光模式：", "自动");
                    break;
                }
                case 4: {
                    map.put("测光模式：", "多点");
                    break;
                }
                case 3: {
                    map.put("测光模式：", "单点");
                    break;
                }
                case 2: {
                    map.put("测光模式：", "平均（中心加权）");
                    break;
                }
                case 1: {
                    map.put("测光模式：", "平均");
                    break;
                }
                case 0: {
                    map.put("测光模式：", "未知");
                    break;
                }
                case 255: {
                    map.put("测光模式：", "其他");
                }
            }
            // Coordinates are "deg/den,min/den,sec/den". Each numerator is divided by its
            // denominator, so "116/1,23/1,45/1" becomes "东经：116°23'45\"". Components
            // after the third are skipped.
            String string2 = exifInterface.getAttribute("GPSLongitude");
            String string3 = exifInterface.getAttribute("GPSLongitudeRef");
            String gpsInfo = "";
            // Both the value and its reference must be present. Any reference other than "W" (case
            // ignored) picks the "东经：" label.
            if (string2 != null && string3 != null) {
                string = string3.equalsIgnoreCase("W") ? "西经：" : "东经：";
                String[] arrstring = string2.split(",");
                StringBuilder builder = new StringBuilder(string);
                for (n = 0; n < arrstring.length; ++n) {
                    string = rationalToString(arrstring[n]);
                    if (n == 0) {
                        builder.append(string);
                        builder.append("°");
                        continue;
                    }
                    if (n == 1) {
                        builder.append(string);
                        builder.append("'");
                        continue;
                    }
                    if (n != 2) continue;
                    builder.append(string);
                    builder.append("\"");
                }
                // The trailing "，" is added only for longitude, so latitude follows it directly,
                // giving text such as "东经：116°23'45\"，北纬：39°54'20\"".
                gpsInfo = builder.toString() + "，";
            }
            // From here string3 holds the latitude value and string2 its reference, the reverse of
            // their roles for longitude.
            string3 = exifInterface.getAttribute("GPSLatitude");
            string2 = exifInterface.getAttribute("GPSLatitudeRef");
            if (string3 != null && string2 != null) {
                // Any reference other than "N" (case ignored) picks the "南纬：" label.
                string = string2.equalsIgnoreCase("N") ? "北纬：" : "南纬：";
                String[] arrstring = string3.split(",");
                StringBuilder builder = new StringBuilder(string);
                for (n = 0; n < arrstring.length; ++n) {
                    string = rationalToString(arrstring[n]);
                    if (n == 0) {
                        builder.append(string);
                        builder.append("°");
                        continue;
                    }
                    if (n == 1) {
                        builder.append(string);
                        builder.append("'");
                        continue;
                    }
                    if (n != 2) continue;
                    builder.append(string);
                    builder.append("\"");
                }
                gpsInfo = gpsInfo + builder.toString();
            }
            // For example, altitude "1500/10" appends "，海拔：150.0m". The separator is added even
            // when no coordinates were found. The value must contain a slash, or arrstring[1]
            // throws.
            if ((string3 = exifInterface.getAttribute("GPSAltitude")) != null) {
                String[] arrstring = string3.split("/");
                gpsInfo = gpsInfo + "，海拔：" + Integer.parseInt(arrstring[0]) / Float.parseFloat(arrstring[1]) + "m";
            }
            // The GPS entry is added only when a longitude, latitude or altitude part was built.
            if (!gpsInfo.isEmpty()) {
                map.put("GPS信息：", gpsInfo);
            }
            // Drops any entry whose value is empty, such as an empty Make string, so only labels
            // with text reach the caller.
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getValue().isEmpty()) {
                    iterator.remove();
                }
            }
            return map;
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
            return null;
        }
    }

    /**
     * Runs removeExifInfo inside Observable.create, applies RxTransformers.applySchedulers, and
     * sends each item to onRemoveProgress and any error to onRemoveError. The resulting
     * subscription is passed to addSubscribe.
     */
    public void startRemoveExif(List<String> files) {
        this.addSubscribe(Observable.create(emitter -> removeExifInfo(files, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(object -> onRemoveProgress(files, object), throwable -> onRemoveError(throwable)));
    }

}
