/*
 * Connects FavoriteFragment's view fields to views in an inflated layout, found by id, and clears
 * them again. The constructor looks up each id under source and checks its type; unbind sets every
 * field, and this binding's own target reference, to null. Because of that, a second unbind call
 * finds no target and throws.
 */
package com.mellelix.co.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.modyolo.hulu.R;

public class FavoriteFragment_ViewBinding implements Unbinder {
  private FavoriteFragment target;

  @UiThread
  public FavoriteFragment_ViewBinding(FavoriteFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, using the given field description, when
    // the id is absent or the view has the wrong type.
    target.grData = Utils.findRequiredViewAsType(source, R.id.grData, "field 'grData'", GridView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.prLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'prLoading'", ProgressBar.class);
    target.tvNodata = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNodata'", TextView.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteFragment target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so this binding no longer holds the
    // fragment.
    this.target = null;

    target.grData = null;
    target.refreshLayout = null;
    target.prLoading = null;
    target.tvNodata = null;
    target.bannerContainer = null;
  }
}
