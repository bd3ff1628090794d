/*
 * Takes a bitmap loaded by Glide, places it in one image view of a notification's RemoteViews, and
 * reposts that notification under the same tag and id. The existing notification is therefore
 * updated rather than a new one added. When Glide clears the load, the image is set to null and
 * the notification is reposted again.
 */
package cn.zenravio.zipfile.compress;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Preconditions;

/**
 * 加载图片后将bitmap显示到通知中
 */
public class NotificationBitmapTarget extends CustomTarget<Bitmap> {
  public final int notificationId;
  public final Notification notification;
  public final RemoteViews remoteViews;
  public final Context context;
  public final int viewId;
  public final String tag;

  public NotificationBitmapTarget(Context context, int viewId, RemoteViews remoteViews, Notification notification, int notificationId) {
    this(context, viewId, remoteViews, notification, notificationId, null);
  }

  public NotificationBitmapTarget(Context context, int viewId, RemoteViews remoteViews, Notification notification, int notificationId, @Nullable String tag) {
    // Integer.MIN_VALUE for width and height is Glide's Target.SIZE_ORIGINAL, which asks for the
    // image at its source size.
    this(context, Integer.MIN_VALUE, Integer.MIN_VALUE, viewId, remoteViews, notification, notificationId, tag);
  }

  public NotificationBitmapTarget(Context context, int width, int height, int viewId, RemoteViews remoteViews, Notification notification, int notificationId, String tag) {
    super(width, height);
    this.context = Preconditions.checkNotNull(context, "Context must not be null!");
    this.notification = Preconditions.checkNotNull(notification, "Notification object can not be null!");
    this.remoteViews = Preconditions.checkNotNull(remoteViews, "RemoteViews object can not be null!");
    this.viewId = viewId;
    this.notificationId = notificationId;
    this.tag = tag;
  }

  @Override
  public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
    showBitmap(resource);
  }

  public final void updateNotification() {
    // Posting with the same tag and id replaces the notification already shown. A null tag from
    // the shorter constructor leaves the id alone as the key.
    NotificationManager notificationManager = Preconditions.checkNotNull((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    notificationManager.notify(tag, notificationId, notification);
  }

  public final void showBitmap(@Nullable Bitmap bitmap) {
    remoteViews.setImageViewBitmap(viewId, bitmap);
    updateNotification();
  }

  @Override
  public void onLoadCleared(@Nullable Drawable placeholder) {
    // Glide may reuse or recycle the bitmap once the load is cleared, so the view must stop
    // referencing it. The null is pushed out with a repost.
    showBitmap(null);
  }
}
