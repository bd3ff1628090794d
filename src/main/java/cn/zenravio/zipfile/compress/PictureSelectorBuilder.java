/*
 * Builds a media-selection configuration through chained setters and uses it to load albums and
 * media from the device. The constructor creates a SelectorConfig, registers it with
 * SelectorConfigManager and sets the choose mode. Every setter writes a field on that one object
 * and returns the builder. createLoader, obtainAlbumData and obtainMediaData each read
 * asyncLoading to pick PagedMediaLoader or AllMediaLoader, and each needs the host to return a
 * non-null Activity.
 */
package cn.zenravio.zipfile.compress;

import android.app.Activity;
import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PictureSelectorBuilder {
  public final SelectorConfig selectionConfig;
  public final MediaResultParser host;

  /**
   * 相册构造类
   *
   * @param parser     请求的容器
   * @param chooseMode 选择模式
   */
  public PictureSelectorBuilder(MediaResultParser parser, int chooseMode) {
    this.host = parser;
    this.selectionConfig = new SelectorConfig();
    SelectorConfigManager.getInstance().addConfig(this.selectionConfig);
    this.selectionConfig.chooseMode = chooseMode;
  }

  public PictureSelectorBuilder setEnableOption(boolean enableOption) {
    this.selectionConfig.enableOption = enableOption;
    return this;
  }

  public MediaLoader createLoader() {
    Activity activity = host.getActivity();
    // Throws NullPointerException as soon as the host has no Activity, before any loader is built.
    Objects.requireNonNull(activity, "Activity cannot be null");
    if (selectionConfig.asyncLoading) {
      return new PagedMediaLoader(activity, selectionConfig);
    } else {
      return new AllMediaLoader(activity, selectionConfig);
    }
  }

  public PictureSelectorBuilder setEnableCompressOption(boolean enableOption) {
    selectionConfig.enableCompressOption = enableOption;
    return this;
  }

  public PictureSelectorBuilder setEnableCropOption(boolean enableOption) {
    selectionConfig.enableCropOption = enableOption;
    return this;
  }

  public PictureSelectorBuilder setAsyncLoading(boolean asyncLoading) {
    this.selectionConfig.asyncLoading = asyncLoading;
    return this;
  }

  public PictureSelectorBuilder setEnableGifOption(boolean enableOption) {
    selectionConfig.enableGifOption = enableOption;
    return this;
  }

  /**
   * 分页加载相关
   *
   * @param selectMiuns 每页数量，小于10时取60
   */
  public PictureSelectorBuilder setMultiSelect(boolean asyncLoading, int selectMiuns) {
    this.selectionConfig.asyncLoading = asyncLoading;
    // Page sizes under 10 become 60: 5 gives 60, 10 stays 10, 200 stays 200, and negatives also
    // give 60.
    selectionConfig.pageSize = selectMiuns < 10 ? 60 : selectMiuns;
    return this;
  }

  /**
   * 分页加载相关
   *
   * @param selectMiuns   每页数量，小于10时取60
   * @param enablePreview 是否开起预览
   */
  public PictureSelectorBuilder setMultiSelectWithPreview(boolean asyncLoading, int selectMiuns, boolean enablePreview) {
    this.selectionConfig.asyncLoading = asyncLoading;
    selectionConfig.pageSize = selectMiuns < 10 ? 60 : selectMiuns;
    selectionConfig.enablePreview = enablePreview;
    return this;
  }

  /**
   * 媒体文件大小控制
   *
   * @param size 最小size
   */
  public PictureSelectorBuilder setMinFileSize(long size) {
    // Values of 1,048,576 or more are stored unchanged, and smaller ones are multiplied by 1024.
    // So 500 becomes 512,000 and 2,000,000 stays 2,000,000.
    if (size >= 1024 * 1024) {
      selectionConfig.minFileSize = size;
    } else {
      selectionConfig.minFileSize = size * 1024;
    }
    return this;
  }

  /**
   * 媒体文件大小控制
   *
   * @param size 最大size
   */
  public PictureSelectorBuilder setMaxFileSize(long size) {
    // Same scaling as setMinFileSize: 800 becomes 819,200.
    if (size >= 1024 * 1024) {
      selectionConfig.maxFileSize = size;
    } else {
      selectionConfig.maxFileSize = size * 1024;
    }
    return this;
  }

  /**
   * 视频时长
   *
   * @param time time
   */
  public PictureSelectorBuilder setVideoMinSecond(int time) {
    // Seconds are stored as milliseconds using int arithmetic: 15 becomes 15,000, and values above
    // 2,147,483 wrap around.
    selectionConfig.videoMinDuration = time * 1000;
    return this;
  }

  public PictureSelectorBuilder setImageEngine(CompressEngine engine) {
    selectionConfig.imageEngine = engine;
    return this;
  }

  /**
   * 视频时长
   *
   * @param time time
   */
  public PictureSelectorBuilder setVideoMaxSecond(int time) {
    // Converts seconds to milliseconds as setVideoMinSecond does: 60 becomes 60,000.
    selectionConfig.videoMaxDuration = time * 1000;
    return this;
  }

  /**
   * 设置选择页Title
   *
   * @param title title
   */
  public PictureSelectorBuilder setTitle(String title) {
    // A null or empty title leaves the current title in place.
    if (!TextUtils.isEmpty(title)) {
      selectionConfig.title = title;
    }
    return this;
  }

  /**
   * 获取相册数据
   *
   * @param listener 相册列表回调
   */
  public void obtainAlbumData(OnQueryDataSourceListener<LocalMediaFolder> listener) {
    Activity activity = host.getActivity();
    Objects.requireNonNull(activity, "Activity cannot be null");
    Objects.requireNonNull(listener, "OnQueryDataSourceListener cannot be null");
    // The loader is chosen the same way as in createLoader. The listener only forwards the folder
    // list once all albums have loaded.
    MediaLoader loader = selectionConfig.asyncLoading ? new PagedMediaLoader(activity, selectionConfig) : new AllMediaLoader(activity, selectionConfig);
    loader.loadAllAlbum(new OnQueryAllAlbumListener<LocalMediaFolder>() {
      @Override
      public void onAlbumsLoaded(List<LocalMediaFolder> folders) {
        listener.onComplete(folders);
      }
    });
  }

  /**
   * 获取第一个相册中的媒体数据
   *
   * @param listener 媒体列表回调
   */
  public void obtainMediaData(OnQueryDataSourceListener<LocalMedia> listener) {
    Activity activity = host.getActivity();
    Objects.requireNonNull(activity, "Activity cannot be null");
    Objects.requireNonNull(listener, "OnQueryDataSourceListener cannot be null");
    MediaLoader loader = selectionConfig.asyncLoading ? new PagedMediaLoader(activity, selectionConfig) : new AllMediaLoader(activity, selectionConfig);
    final MediaLoader albumLoader = loader;
    loader.loadAllAlbum(new OnQueryAllAlbumListener<LocalMediaFolder>() {
      @Override
      public void onAlbumsLoaded(List<LocalMediaFolder> folders) {
        // With a null or empty album list, the listener is never called.
        if (folders != null && folders.size() > 0) {
          LocalMediaFolder folder = folders.get(0);
          // In paged mode this requests page 1 of the first album at the configured page size and
          // passes the result on, ignoring isEmpty. Otherwise the folder's data list is returned
          // as it is.
          if (selectionConfig.asyncLoading) {
            albumLoader.loadPageMediaData(folder.getBucketId(),
                    1,
                    selectionConfig.pageSize,
                    new OnQueryDataResultListener<LocalMedia>() {
                      @Override
                      public void onDataLoaded(ArrayList<LocalMedia> result, boolean isEmpty) {
                        listener.onComplete(result);
                      }
                    }
            );
          } else {
            ArrayList<LocalMedia> list = folder.getData();
            listener.onComplete(list);
          }
        }
      }
    });
  }

  /**
   * Static access to the builder's config, the same as reading the public field.
   */
  public static SelectorConfig getSelectionConfig(PictureSelectorBuilder instance) {
    return instance.selectionConfig;
  }
}
