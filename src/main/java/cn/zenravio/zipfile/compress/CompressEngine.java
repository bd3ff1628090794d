/*
 * Plugs into the picture selector as its image loader, compressor and cropper. Loading calls go
 * straight to Glide with the caller's context. onStartCompress compresses each source
 * synchronously on the calling thread with Tiny and reports one key-value pair per source, keyed
 * by the Uri string. onStartCrop copies the source bytes to the destination and then calls the
 * fragment's onActivityResult itself with the request code, as if a crop screen had returned.
 */
package cn.zenravio.zipfile.compress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.FileResult;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The picture picker's engines: thumbnails through Glide, compression of the picked pictures
 * through Tiny, and a crop step that keeps the whole picture.
 */
public class CompressEngine implements ImageEngine, CompressFileEngine, CropFileEngine {

    public static CompressEngine create() {
        return new CompressEngine();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        // override makes Glide decode to maxWidth by maxHeight instead of the picture's full size.
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }

    /** Compresses each picked picture into the cache; a picture that fails keeps its source. */
    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
        for (Uri uri : source) {
            // Tiny is given the Uri's path component as a file path.
            String src = uri.getPath();
            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
            options.isKeepSampling = true;
            options.outfile = PathProvider.createTempImagePath();
            // compressSync blocks until this picture is done, so the pictures are handled one
            // after another.
            FileResult result = Tiny.getInstance().source(src).asFile().withOptions(options).compressSync();
            call.onCallback(uri.toString(), result.success ? result.outfile : null);
        }
    }

    /** Writes the whole source picture to the crop output and reports it as cropped. */
    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
        Context context = fragment.requireContext();
        // try-with-resources closes both streams whether the copy ends normally or throws.
        try (InputStream in = context.getContentResolver().openInputStream(srcUri);
             OutputStream out = context.getContentResolver().openOutputStream(destinationUri)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The destination Uri goes back in EXTRA_OUTPUT under the caller's request code.
            fragment.onActivityResult(requestCode, Activity.RESULT_OK,
                    new Intent().putExtra(MediaStore.EXTRA_OUTPUT, destinationUri));
        } catch (Exception e) {
            // Any failure, including a null stream from the resolver, is reported as
            // RESULT_CANCELED with no data.
            fragment.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        }
    }
}
