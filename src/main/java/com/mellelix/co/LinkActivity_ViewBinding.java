/*
 * Looks up the activity's required views by id, stores them in its fields, and wires four of them
 * to debounced click handlers that call the activity's play, next, stop and back methods. The
 * constructor does all of the binding at once. unbind reverses it by clearing the activity's
 * fields and removing the four listeners, and it can run only once.
 */
package com.mellelix.co;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.mediarouter.app.MediaRouteButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.modyolo.hulu.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Binds LinkActivity's views and click handlers. After unbind(), every bound field on the activity is
 * null, so code that outlives the views must check for null.
 */
public class LinkActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; unbind sets it to null, which is how a second unbind is detected.
     */
    private LinkActivity target;

    /**
     * The click-wired views are kept here, apart from the activity's fields, so unbind can still
     * detach their listeners after those fields are nulled.
     */
    private View viewBack;

    private View viewPlay;

    private View viewStop;

    private View viewNext;

    @UiThread
    public LinkActivity_ViewBinding(LinkActivity linkActivity) {
        // Binds against the window's decor view, so the activity's content must already be set
        // when this runs.
        this(linkActivity, linkActivity.getWindow().getDecorView());
    }

    @UiThread
    public LinkActivity_ViewBinding(final LinkActivity target, View source) {
        this.target = target;

        target.imgThumb = Utils.findRequiredViewAsType(source, R.id.imgThumb, "field 'imgThumb'", ImageView.class);
        View view;
        // The description string names the field and the method, and it only appears in the error
        // raised when the view is missing.
        view = Utils.findRequiredView(source, R.id.imgPlay, "field 'imgPlay' and method 'onclickPlay'");
        target.imgPlay = Utils.castView(view, R.id.imgPlay, "field 'imgPlay'", ImageView.class);
        viewPlay = view;
        // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
        // posted back, so a quick double tap calls onclickPlay once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclickPlay();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgNext, "field 'imgNext' and method 'onClickNext'");
        target.imgNext = Utils.castView(view, R.id.imgNext, "field 'imgNext'", ImageView.class);
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNext();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgStop, "field 'imgStop' and method 'onClickStop'");
        target.imgStop = Utils.castView(view, R.id.imgStop, "field 'imgStop'", ImageView.class);
        viewStop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickStop();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onclickBack'");
        target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclickBack();
            }
        });
        target.tvNameMovie = Utils.findRequiredViewAsType(source, R.id.tvNameMovie, "field 'tvNameMovie'", TextView.class);
        target.tvSubName = Utils.findRequiredViewAsType(source, R.id.tvSubName, "field 'tvSubName'", TextView.class);
        target.tvCountLink = Utils.findRequiredViewAsType(source, R.id.tvCountLink, "field 'tvCountLink'", TextView.class);
        target.lvLink = Utils.findRequiredViewAsType(source, R.id.lvLink, "field 'lvLink'", ListView.class);
        target.mediaRouteButton = Utils.findRequiredViewAsType(source, R.id.media_route_button, "field 'mediaRouteButton'", MediaRouteButton.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", MaterialProgressBar.class);
        target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LinkActivity target = this.target;
        // A second unbind throws instead of passing silently, because the fields below would
        // already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgThumb = null;
        target.imgPlay = null;
        target.imgNext = null;
        target.imgStop = null;
        target.imgBack = null;
        target.tvNameMovie = null;
        target.tvSubName = null;
        target.tvCountLink = null;
        target.lvLink = null;
        target.mediaRouteButton = null;
        target.loading = null;
        target.bannerContainer = null;

        // Removing the listeners drops the anonymous handlers, each of which holds the activity
        // through the captured target parameter.
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
        viewStop.setOnClickListener(null);
        viewStop = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
