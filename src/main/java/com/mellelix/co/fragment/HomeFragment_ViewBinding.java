/*
 * Wires HomeFragment's views for Butter Knife. The constructor finds each required view by id in
 * source, casts it and writes it into the fragment's package-private fields, and sends grid item
 * clicks to onClickGridData. unbind undoes this by nulling the fields and the click listener, and
 * the cleared target makes a second call throw.
 */
package com.mellelix.co.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.modyolo.hulu.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View viewGrData;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so a missing
    // view shows up at bind time rather than as a null later.
    view = Utils.findRequiredView(source, R.id.grData, "field 'gridView' and method 'onClickGridData'");
    target.gridView = Utils.castView(view, R.id.grData, "field 'gridView'", GridView.class);
    // Kept so unbind can remove the click listener from this same view.
    viewGrData = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position is passed on; it indexes the fragment's movies list.
        target.onClickGridData(position);
      }
    });
    target.ref = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'ref'", SwipeRefreshLayout.class);
    target.vLoadmore = Utils.findRequiredView(source, R.id.vLoadmore, "field 'vLoadmore'");
    target.prLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'prLoading'", ProgressBar.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // target is set to null just below, so this guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.ref = null;
    target.vLoadmore = null;
    target.prLoading = null;
    target.bannerContainer = null;

    ((AdapterView<?>) viewGrData).setOnItemClickListener(null);
    viewGrData = null;
  }
}
