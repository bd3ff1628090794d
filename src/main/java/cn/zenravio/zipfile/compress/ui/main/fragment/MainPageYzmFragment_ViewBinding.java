/*
 * On construction, binds seven view fields of the fragment and hooks 23 clickable ids to
 * onViewClicked. unbind reverses both, nulling the fields and removing the listeners, and may run
 * only once.
 */
package cn.zenravio.zipfile.compress.ui.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenravio.zipfile.compress.R;

/**
 * Butter Knife view binder for MainPageYzmFragment: its @BindView fields, and its @OnClick ids
 * (the raw ids pinned in values/public.xml) wired to onViewClicked.
 */
public class MainPageYzmFragment_ViewBinding implements Unbinder {
  /**
   * The order here is the order of clickViews. iv_header, ll_container_fg_unzip and ll_survey are
   * also bound fields, so those views have both a field and a click handler.
   */
  private static final int[] CLICK_IDS = {R.id.ll_container_zoom, R.id.ll_container_zip,
      R.id.ll_container_pic, R.id.ll_container_video, R.id.ll_container_aduio,
      R.id.ll_container_document, R.id.ll_container_download, R.id.ll_container_wechat,
      R.id.ll_container_qq, R.id.ll_container_baidu, R.id.ll_container_xmly,
      R.id.ll_container_near, R.id.ll_container_fg_zip, R.id.ll_container_fg_unzip,
      R.id.iv_header, R.id.ll_container_import, R.id.ll_container_kuake, R.id.ll_container_wifi,
      R.id.ll_compress_pic, R.id.ll_compress_video, R.id.ll_survey, R.id.ll_extract,
      R.id.ll_compress};

  public MainPageYzmFragment target;

  /**
   * Parallel to CLICK_IDS, index for index, so unbind can reach every view it gave a listener.
   */
  public View[] clickViews = new View[CLICK_IDS.length];

  @UiThread
  public MainPageYzmFragment_ViewBinding(final MainPageYzmFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type, so the layout must contain all of these.
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    target.llTabUnzip = Utils.findRequiredViewAsType(source, R.id.ll_container_fg_unzip, "field 'llTabUnzip'", LinearLayout.class);
    target.progressZoom = Utils.findRequiredViewAsType(source, R.id.progress_zoom, "field 'progressZoom'", ProgressBar.class);
    target.tvSdkZoom = Utils.findRequiredViewAsType(source, R.id.tv_sdk_zoom, "field 'tvSdkZoom'", TextView.class);
    target.ll_service = Utils.findRequiredViewAsType(source, R.id.ll_service, "field 'll_service'", LinearLayout.class);
    target.ll_survey = Utils.findRequiredViewAsType(source, R.id.ll_survey, "field 'll_survey'", LinearLayout.class);
    target.tv_survey_title = Utils.findRequiredViewAsType(source, R.id.tv_survey_title, "field 'tv_survey_title'", TextView.class);
    for (int i = 0; i < CLICK_IDS.length; i++) {
      View view = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onViewClicked'");
      clickViews[i] = view;
      // DebouncingOnClickListener drops a second click that lands before the first has been
      // handled, so a double tap runs onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local before clearing the field, so a second unbind finds null and throws
    // instead of unbinding twice.
    MainPageYzmFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeader = null;
    target.llTabUnzip = null;
    target.progressZoom = null;
    target.tvSdkZoom = null;
    target.ll_service = null;
    target.ll_survey = null;
    target.tv_survey_title = null;
    for (int i = 0; i < clickViews.length; i++) {
      // Removing the listener drops the reference to the fragment that each view held through the
      // anonymous listener.
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
