/*
 * Binds MainActivity's views by resource id into its fields and routes clicks on the category,
 * menu, search, star and section views to the matching MainActivity methods. The constructor looks
 * each view up under the source view and assigns the activity field. For clickable views it also
 * keeps its own reference and attaches a DebouncingOnClickListener. unbind reverses this: it
 * clears every activity field, then detaches listeners through the kept references, and it can run
 * only once.
 */
package com.mellelix.co;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.modyolo.hulu.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value marks the binding as already
   * released.
   */
  private MainActivity target;

  /**
   * These fields mirror the clickable views so unbind can still reach them after it has nulled the
   * activity's fields.
   */
  private View vCategory;

  private View imgCategory;

  private View imgMenu;

  private View imgSearch;

  private View imgStar;

  private View vMovie;

  private View vHistory;

  private View vTvShow;

  private View vDownload;

  private View vCalendar;

  private View vFavorite;

  private View vSetting;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent, with the field and
    // method from this description in the message. vCategory is a plain View, so no cast follows.
    view = Utils.findRequiredView(source, R.id.vCategory, "field 'vCategory' and method 'clickCategory'");
    target.vCategory = view;
    vCategory = view;
    // DebouncingOnClickListener drops clicks that arrive before the re-enable posted by an earlier
    // click has run, across all debounced views. A fast double tap therefore calls clickCategory
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCategory();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgCategory, "field 'imgCategory' and method 'clickImageCategory'");
    // castView throws when the found view is not an ImageView, so a type mismatch in the layout
    // fails at bind time rather than at first use.
    target.imgCategory = Utils.castView(view, R.id.imgCategory, "field 'imgCategory'", ImageView.class);
    imgCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickImageCategory();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgMenu, "field 'imgMenu' and method 'clickMenu'");
    target.imgMenu = Utils.castView(view, R.id.imgMenu, "field 'imgMenu'", ImageView.class);
    imgMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgSearch, "field 'imgSearch' and method 'clickSearch'");
    target.imgSearch = Utils.castView(view, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
    imgSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgStar, "field 'imgStar' and method 'clickImageStar'");
    target.imgStar = Utils.castView(view, R.id.imgStar, "field 'imgStar'", ImageView.class);
    imgStar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickImageStar();
      }
    });
    // Views without a click handler are found and cast in one step and are not kept locally, since
    // unbind has no listener to remove from them.
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.imgMore, "field 'imgMore'", ImageView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.mDrawer, "field 'mDrawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.vMovie, "field 'vMovie' and method 'clickMovie'");
    target.vMovie = view;
    vMovie = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMovie();
      }
    });
    view = Utils.findRequiredView(source, R.id.vHistory, "field 'vHistory' and method 'clickHistory'");
    target.vHistory = view;
    vHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.vTvShow, "field 'vTvShow' and method 'clickTvShow'");
    target.vTvShow = view;
    vTvShow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTvShow();
      }
    });
    view = Utils.findRequiredView(source, R.id.vDownload, "field 'vDownload' and method 'clickDownload'");
    target.vDownload = view;
    vDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDownload();
      }
    });
    view = Utils.findRequiredView(source, R.id.vCalendar, "field 'vCalendar' and method 'clickCalendar'");
    target.vCalendar = view;
    vCalendar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCalendar();
      }
    });
    view = Utils.findRequiredView(source, R.id.vFavorite, "field 'vFavorite' and method 'clickFavorite'");
    target.vFavorite = view;
    vFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.vSetting, "field 'vSetting' and method 'clickSetting'");
    target.vSetting = view;
    vSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting();
      }
    });
    target.imgMovie = Utils.findRequiredViewAsType(source, R.id.imgMovie, "field 'imgMovie'", ImageView.class);
    target.imgTvShow = Utils.findRequiredViewAsType(source, R.id.imgTvShow, "field 'imgTvShow'", ImageView.class);
    target.tvMovie = Utils.findRequiredViewAsType(source, R.id.tvMovie, "field 'tvMovie'", TextView.class);
    target.tvShow = Utils.findRequiredViewAsType(source, R.id.tvTvShow, "field 'tvShow'", TextView.class);
    target.tvTitleCategory = Utils.findRequiredViewAsType(source, R.id.tvTitleCategory, "field 'tvTitleCategory'", TextView.class);
    target.tvSite = Utils.findRequiredViewAsType(source, R.id.tvSite, "field 'tvSite'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vCategory = null;
    target.imgCategory = null;
    target.imgMenu = null;
    target.imgSearch = null;
    target.imgStar = null;
    target.imgMore = null;
    target.mDrawerLayout = null;
    target.vMovie = null;
    target.vHistory = null;
    target.vTvShow = null;
    target.vDownload = null;
    target.vCalendar = null;
    target.vFavorite = null;
    target.vSetting = null;
    target.imgMovie = null;
    target.imgTvShow = null;
    target.tvMovie = null;
    target.tvShow = null;
    target.tvTitleCategory = null;
    target.tvSite = null;

    // Detaching listeners drops the views' references to the activity, which each anonymous
    // listener holds through target.
    vCategory.setOnClickListener(null);
    vCategory = null;
    imgCategory.setOnClickListener(null);
    imgCategory = null;
    imgMenu.setOnClickListener(null);
    imgMenu = null;
    imgSearch.setOnClickListener(null);
    imgSearch = null;
    imgStar.setOnClickListener(null);
    imgStar = null;
    vMovie.setOnClickListener(null);
    vMovie = null;
    vHistory.setOnClickListener(null);
    vHistory = null;
    vTvShow.setOnClickListener(null);
    vTvShow = null;
    vDownload.setOnClickListener(null);
    vDownload = null;
    vCalendar.setOnClickListener(null);
    vCalendar = null;
    vFavorite.setOnClickListener(null);
    vFavorite = null;
    vSetting.setOnClickListener(null);
    vSetting = null;
  }
}
