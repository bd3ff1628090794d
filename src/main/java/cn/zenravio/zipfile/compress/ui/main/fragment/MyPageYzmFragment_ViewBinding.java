/*
 * Wires a fragment's layout to it with the ButterKnife library: the constructor looks up each view
 * by resource id in the given root view, stores it in the matching field of the fragment, and
 * gives each clickable view a listener that calls the fragment's onViewClicked. The clickable
 * views are also kept in this object's own fields, so unbind can later detach their listeners even
 * when the fragment holds no reference to them. The expected order is to construct once after the
 * fragment's layout exists, then call unbind exactly once when that layout is torn down; a second
 * unbind throws.
 */
package cn.zenravio.zipfile.compress.ui.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenravio.zipfile.compress.R;

/**
 * Implements Unbinder so the fragment can hold this object and release every reference it created
 * through a single unbind call.
 */
public class MyPageYzmFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null and uses that null to detect a
   * repeated call.
   */
  public MyPageYzmFragment target;

  /**
   * Each view field below holds a clickable view only so unbind can reach it, remove its listener
   * and drop the reference.
   */
  public View viewIvHeader;

  public View viewLlLogin;

  public View viewTvGocombo;

  public View viewLlItemSet;

  public View viewLlItemZan;

  public View viewLlItemAppeal;

  public View viewLlItemRefound;

  public View viewLlSurvey;

  public View viewLlItemHelp;

  public View viewLlItemService;

  public View viewLlItemPrivacyPolicy;

  public View viewLlItemFeedback;

  public View viewTvUidCopy;

  public View viewLlItemUseragreement;

  public View viewLlItemUpdata;

  public View viewLlVip;

  public View viewIvSet;

  public View viewLlItemShare;

  /**
   * Must run on the main thread, because it reads views and sets listeners, and source must be the
   * root of the inflated layout. Lookups run in this order, so if one throws, the fragment fields
   * and listeners set before it stay in place and no binding object is returned to unbind them.
   */
  @UiThread
  public MyPageYzmFragment_ViewBinding(final MyPageYzmFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws rather than returning null when the id is absent under source; the
    // quoted text names the field in that error message.
    target.ivUpdateRed = Utils.findRequiredViewAsType(source, R.id.iv_update_red, "field 'ivUpdateRed'", ImageView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    // For views that are both stored and clickable, the view is found untyped first so the same
    // reference can be cast into the fragment field and also kept here for unbind.
    view = Utils.findRequiredView(source, R.id.iv_header, "field 'ivHeader' and method 'onViewClicked'");
    target.ivHeader = Utils.castView(view, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    viewIvHeader = view;
    // Every clickable view gets its own listener, but all of them call the same fragment method,
    // so the fragment can tell clicks apart only by the view v it receives. The debouncing base
    // class drops a further click that arrives before it has re-enabled itself on the main thread,
    // which stops a fast double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_login, "field 'll_login' and method 'onViewClicked'");
    target.ll_login = Utils.castView(view, R.id.ll_login, "field 'll_login'", LinearLayout.class);
    viewLlLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    target.tvUid = Utils.findRequiredViewAsType(source, R.id.tv_uid, "field 'tvUid'", TextView.class);
    target.userinfo = Utils.findRequiredViewAsType(source, R.id.userinfo, "field 'userinfo'", LinearLayout.class);
    target.tvViptitle = Utils.findRequiredViewAsType(source, R.id.tv_viptitle, "field 'tvViptitle'", TextView.class);
    target.tvVipcontent = Utils.findRequiredViewAsType(source, R.id.tv_vipcontent, "field 'tvVipcontent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_gocombo, "field 'tvGocombo' and method 'onViewClicked'");
    target.tvGocombo = Utils.castView(view, R.id.tv_gocombo, "field 'tvGocombo'", TextView.class);
    viewTvGocombo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_set, "field 'llItemSet' and method 'onViewClicked'");
    target.llItemSet = Utils.castView(view, R.id.ll_item_set, "field 'llItemSet'", LinearLayout.class);
    viewLlItemSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_zan, "field 'llItemZan' and method 'onViewClicked'");
    target.llItemZan = Utils.castView(view, R.id.ll_item_zan, "field 'llItemZan'", LinearLayout.class);
    viewLlItemZan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Found without a type argument, so the fragment receives it as a plain View and no cast can
    // fail here.
    target.space = Utils.findRequiredView(source, R.id.space, "field 'space'");
    // Typed lookups like this one fail if the view under the id is not of the requested class,
    // here SwipeRefreshLayout, instead of handing the fragment a wrongly typed object.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.ivNotice = Utils.findRequiredViewAsType(source, R.id.iv_notice, "field 'ivNotice'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_item_appeal, "field 'llItemAppeal' and method 'onViewClicked'");
    target.llItemAppeal = Utils.castView(view, R.id.ll_item_appeal, "field 'llItemAppeal'", LinearLayout.class);
    viewLlItemAppeal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_refound, "field 'llItemRefound' and method 'onViewClicked'");
    target.llItemRefound = Utils.castView(view, R.id.ll_item_refound, "field 'llItemRefound'", LinearLayout.class);
    viewLlItemRefound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvItemAppeal = Utils.findRequiredViewAsType(source, R.id.tv_item_appeal, "field 'tvItemAppeal'", TextView.class);
    target.tvItemRefound = Utils.findRequiredViewAsType(source, R.id.tv_item_refound, "field 'tvItemRefound'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_survey, "field 'll_survey' and method 'onViewClicked'");
    target.ll_survey = Utils.castView(view, R.id.ll_survey, "field 'll_survey'", LinearLayout.class);
    viewLlSurvey = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv_survey_title = Utils.findRequiredViewAsType(source, R.id.tv_survey_title, "field 'tv_survey_title'", TextView.class);
    // From here on the views are only clickable: the fragment has no field for them, so the
    // reference held in this object is the only way unbind can reach them.
    view = Utils.findRequiredView(source, R.id.ll_item_help, "method 'onViewClicked'");
    viewLlItemHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_service, "method 'onViewClicked'");
    viewLlItemService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_privacy_policy, "method 'onViewClicked'");
    viewLlItemPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_feedback, "method 'onViewClicked'");
    viewLlItemFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_uid_copy, "method 'onViewClicked'");
    viewTvUidCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_useragreement, "method 'onViewClicked'");
    viewLlItemUseragreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_updata, "method 'onViewClicked'");
    viewLlItemUpdata = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_vip, "method 'onViewClicked'");
    viewLlVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_set, "method 'onViewClicked'");
    viewIvSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_share, "method 'onViewClicked'");
    viewLlItemShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Subclasses that override this must call it, because otherwise the fragment fields and
   * listeners it clears would stay in place.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyPageYzmFragment target = this.target;
    // A second call finds target already null and throws, so a double unbind shows up at once
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so even if a later step throws, the binding already counts as
    // released.
    this.target = null;

    // Nulling the fragment's fields lets the old views be collected while the fragment object
    // itself lives on, for example while it sits on the back stack.
    target.ivUpdateRed = null;
    target.tvVersion = null;
    target.ivHeader = null;
    target.ll_login = null;
    target.tvUsername = null;
    target.ivVip = null;
    target.tvUid = null;
    target.userinfo = null;
    target.tvViptitle = null;
    target.tvVipcontent = null;
    target.tvGocombo = null;
    target.llItemSet = null;
    target.llItemZan = null;
    target.space = null;
    target.swipeRefreshLayout = null;
    target.ivNotice = null;
    target.llItemAppeal = null;
    target.llItemRefound = null;
    target.tvItemAppeal = null;
    target.tvItemRefound = null;
    target.ll_survey = null;
    target.tv_survey_title = null;

    // Each anonymous listener captures the fragment through the final constructor parameter, so
    // removing the listeners breaks the link from the old views back to the fragment; the stored
    // field is then nulled so this object no longer holds the view either.
    viewIvHeader.setOnClickListener(null);
    viewIvHeader = null;
    viewLlLogin.setOnClickListener(null);
    viewLlLogin = null;
    viewTvGocombo.setOnClickListener(null);
    viewTvGocombo = null;
    viewLlItemSet.setOnClickListener(null);
    viewLlItemSet = null;
    viewLlItemZan.setOnClickListener(null);
    viewLlItemZan = null;
    viewLlItemAppeal.setOnClickListener(null);
    viewLlItemAppeal = null;
    viewLlItemRefound.setOnClickListener(null);
    viewLlItemRefound = null;
    viewLlSurvey.setOnClickListener(null);
    viewLlSurvey = null;
    // The views with no fragment field are handled the same way, which is why the constructor kept
    // references to them.
    viewLlItemHelp.setOnClickListener(null);
    viewLlItemHelp = null;
    viewLlItemService.setOnClickListener(null);
    viewLlItemService = null;
    viewLlItemPrivacyPolicy.setOnClickListener(null);
    viewLlItemPrivacyPolicy = null;
    viewLlItemFeedback.setOnClickListener(null);
    viewLlItemFeedback = null;
    viewTvUidCopy.setOnClickListener(null);
    viewTvUidCopy = null;
    viewLlItemUseragreement.setOnClickListener(null);
    viewLlItemUseragreement = null;
    viewLlItemUpdata.setOnClickListener(null);
    viewLlItemUpdata = null;
    viewLlVip.setOnClickListener(null);
    viewLlVip = null;
    viewIvSet.setOnClickListener(null);
    viewIvSet = null;
    // This is the last of the clickable views set up in the constructor.
    viewLlItemShare.setOnClickListener(null);
    viewLlItemShare = null;
  }
}
