/*
 * Bundles an activity, an image view, two view groups and an int type into one object, filled by
 * the constructor and readable or replaceable through getters and setters. It stores references,
 * not copies, so anything done through the getters acts on the same views and activity that were
 * passed in.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.main;

import android.view.ViewGroup;
import android.widget.ImageView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

public class TabAdInitEvent {
	private ImageView _adAnimation;
	private ViewGroup _rlShowAd;
	private ViewGroup _llBottomTabAd;
	/**
	 * Public as well as exposed through getType and setType, so code can change it directly
	 * without going through the setter.
	 */
	public int type;
	private BaseActivity context;

	public TabAdInitEvent(BaseActivity context, ImageView adAnimation, ViewGroup rlShowAd, ViewGroup llBottomTabAd,int type) {
		this.context = context;
		this._adAnimation = adAnimation;
		this._rlShowAd = rlShowAd;
		this._llBottomTabAd = llBottomTabAd;
		this.type = type;
	}

	public BaseActivity getContext() {
		return context;
	}

	public int getType() {
		return type;
	}

	public ImageView get_adAnimation() {
		return _adAnimation;
	}

	public ViewGroup get_llBottomTabAd() {
		return _llBottomTabAd;
	}

	public ViewGroup get_rlShowAd() {
		return _rlShowAd;
	}

	public void setContext(BaseActivity context) {
		this.context = context;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void set_adAnimation(ImageView _adAnimation) {
		this._adAnimation = _adAnimation;
	}

	public void set_llBottomTabAd(ViewGroup _llBottomTabAd) {
		this._llBottomTabAd = _llBottomTabAd;
	}

	public void set_rlShowAd(ViewGroup _rlShowAd) {
		this._rlShowAd = _rlShowAd;
	}
}
