/*
 * Builds a list of image albums from MediaStore on a worker thread. loadAlbums first runs
 * queryBuckets, which reads one row per bucket, finds or makes an AlbumEntity for it and lets
 * loadCoverImage attach the newest image and an image count, storing the album in albumMap once it
 * has that cover. deliverAlbums then turns albumMap into a list headed by a combined all-images
 * album, posts it to the callback through TaskRunner and empties the map, so the same loader can
 * serve another load.
 */
package cn.zenravio.zipfile.compress;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.AlbumEntity;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@WorkerThread
public class AlbumLoader {
    /**
     * Each type list lines up with the =? placeholders of its selections; GIF is the fourth entry,
     * so the FOUR selections carry one more placeholder.
     */
    public static final String[] MIME_TYPES = {"image/jpeg", "image/png", "image/jpg"};
    public static final String MIME_SELECTION_THREE = MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?";
    public static final String BUCKET_SELECTION_THREE = MediaStore.Images.Media.BUCKET_ID + "=? and (" + MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=? )";
    public static final String[] MIME_TYPES_WITH_GIF = {"image/jpeg", "image/png", "image/jpg", "image/gif"};
    public static final String MIME_SELECTION_FOUR = MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?";
    public static final String BUCKET_SELECTION_FOUR = MediaStore.Images.Media.BUCKET_ID + "=? and (" + MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=? )";
    public static final String UNKNOWN_BUCKET_NAME = "unknow";
    /**
     * Keyed by bucket id; filled during queryBuckets and emptied by deliverAlbums.
     */
    public Map<String, AlbumEntity> albumMap;
    public AlbumEntity allAlbum;
    public int unnamedAlbumCount = 1;
    public BoxingConfig config;

    public AlbumLoader() {
        albumMap = new ArrayMap<>();
        allAlbum = AlbumEntity.createDefaultAlbum();
        config = BoxingConfigHolder.getInstance().getConfig();
    }

    public final void loadCoverImage(ContentResolver contentResolver, String bucketId, AlbumEntity album) {
        final String[] projection = new String[]{MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA};
        Cursor orderCursor = null;
        try {
            String[] selectArgs;
            String selection;
            // The four-type selection, which also matches GIF, is used only when config is present
            // and isNeedGif() returns true.
            final boolean containsGif = config != null && config.isNeedGif();
            if (containsGif) {
                selection = BUCKET_SELECTION_FOUR;
            } else {
                selection = BUCKET_SELECTION_THREE;
            }
            String[] mime = containsGif ? MIME_TYPES_WITH_GIF : MIME_TYPES;
            // One slot for the bucket id plus one per MIME type: 4 without GIF, 5 with it. Slot i
            // takes mime[i - 1], so selectArgs[1] is image/jpeg, matching the bucket-first
            // placeholder order of the selections.
            selectArgs = new String[mime.length + 1];
            selectArgs[0] = bucketId;
            for (int i = 1; i < selectArgs.length; i++) {
                selectArgs[i] = mime[i - 1];
            }

            // Sorting by DATE_MODIFIED descending puts the newest matching image first, and that
            // row becomes the cover.
            orderCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectArgs,
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");

            if (orderCursor != null && orderCursor.moveToFirst()) {
                String data = orderCursor.getString(orderCursor.getColumnIndex(projection[1]));
                String id = orderCursor.getString(orderCursor.getColumnIndex(projection[0]));
                // The row count is the number of matching images in the whole bucket, not just the
                // cover.
                album.mCount = orderCursor.getCount();
                album.mImageList.add(new ImageMedia(id, data));
                // Right after the add this check passes, so every bucket with at least one
                // matching image is stored under its id.
                if (album.mImageList.size() > 0) {
                    albumMap.put(bucketId, album);
                }
            }

        } finally {
            // The cursor is closed even when the query or a column lookup throws.
            if (orderCursor != null) {
                orderCursor.close();
            }
        }
    }

    @NonNull
    public final AlbumEntity getOrCreateAlbum(String bucket, String bucketId) {
        AlbumEntity album = null;
        if (!TextUtils.isEmpty(bucketId)) {
            album = albumMap.get(bucketId);
        }
        if (album == null) {
            album = new AlbumEntity();
            if (!TextUtils.isEmpty(bucketId)) {
                album.mBucketId = bucketId;
            } else {
                // An empty id takes the counter's value as a string, so the first such bucket gets
                // the id "1".
                album.mBucketId = String.valueOf(unnamedAlbumCount);
                unnamedAlbumCount++;
            }
            if (!TextUtils.isEmpty(bucket)) {
                album.mBucketName = bucket;
            } else {
                // The counter advances here too, so a bucket missing both id and name gets id "1"
                // and leaves the counter at 3.
                album.mBucketName = UNKNOWN_BUCKET_NAME;
                unnamedAlbumCount++;
            }
            // The album is stored here only if it already holds images; otherwise loadCoverImage
            // decides.
            if (album.mImageList.size() > 0) {
                albumMap.put(bucketId, album);
            }
        }
        return album;
    }

    public final void queryBuckets(ContentResolver resolver) {
        final String[] projection = new String[]{MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor bucketCursor = null;
        try {
            // The trailing ") GROUP BY(" is built to pair with parentheses around the selection in
            // the provider's SQL, grouping rows so each bucket id comes back once; no arguments
            // are bound.
            bucketCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    "0==0) GROUP BY(" + MediaStore.Images.Media.BUCKET_ID,
                    null,
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");

            if (bucketCursor != null && bucketCursor.moveToFirst()) {
                do {
                    String bucketId = bucketCursor.getString(bucketCursor.getColumnIndex(projection[0]));
                    String bucket = bucketCursor.getString(bucketCursor.getColumnIndex(projection[1]));
                    AlbumEntity album = getOrCreateAlbum(bucket, bucketId);
                    // Buckets without an id never get a cover query.
                    if (!TextUtils.isEmpty(bucketId)) {
                        // cover image for an album.
                        loadCoverImage(resolver, bucketId, album);
                    }
                } while (bucketCursor.moveToNext());
            }
        } finally {
            if (bucketCursor != null) {
                bucketCursor.close();
            }
        }
    }

    public final void clearAlbums() {
        if (albumMap != null) {
            albumMap.clear();
        }
    }

    public final void postAlbumsToMain(@NonNull final AlbumLoadCallback callback, final List<AlbumEntity> albums) {
        TaskRunner.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onAlbumsLoaded(albums);
            }
        });
    }

    public final void deliverAlbums(@NonNull AlbumLoadCallback callback) {
        // Reset first because allAlbum persists across loads and its count is summed again below.
        allAlbum.mCount = 0;
        List<AlbumEntity> list = new ArrayList<>();
        if (albumMap == null) {
            postAlbumsToMain(callback, list);
            return;
        }
        Set<Map.Entry<String, AlbumEntity>> entries = albumMap.entrySet();
        for (Map.Entry<String, AlbumEntity> item : entries) {
            list.add(item.getValue());
            // For example, albums of 5 and 3 images give allAlbum a count of 8.
            allAlbum.mCount += item.getValue().mCount;
        }
        if (list.size() > 0 && list.get(0) != null) {
            // The combined album shares the first album's image list, so it shows that album's
            // cover, and goes in front: two albums become a list of three.
            allAlbum.mImageList = list.get(0).mImageList;
            list.add(0, allAlbum);
        }
        postAlbumsToMain(callback, list);
        // Clearing after posting leaves the posted list intact, since the list holds its own
        // references to the albums.
        clearAlbums();
    }

    public void loadAlbums(@NonNull ContentResolver resolver, @NonNull AlbumLoadCallback callback) {
        // Buckets must be queried first, because deliverAlbums reads only what albumMap holds.
        queryBuckets(resolver);
        deliverAlbums(callback);
    }

}
