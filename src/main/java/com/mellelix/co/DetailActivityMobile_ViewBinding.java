/*
 * Looks up each view of the detail screen by id, stores it in the activity's field and hooks the
 * clickable ones to the activity's click methods. Each clickable view is also kept here, so that
 * unbind can detach its listener later. Binding happens once, in a constructor. unbind then clears
 * every field and listener and may run only once, because a second call throws.
 */
package com.mellelix.co;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.modyolo.hulu.R;

/**
 * Binds DetailActivityMobile's @BindView fields and @OnClick methods; ButterKnife.bind(activity)
 * finds it by name (DetailActivityLand, which has no binding of its own, through its superclass).
 */
public class DetailActivityMobile_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. unbind sets it to null, and that is how a second
     * unbind is detected.
     */
    private DetailActivityMobile target;

    /**
     * This and the six fields below hold the clicked views only so that unbind can remove their
     * listeners; the activity's own fields may already be null by then.
     */
    private View viewStar;

    private View viewWatched;

    private View viewPlay;

    private View viewTrailer;

    private View viewBack;

    private View viewSwap;

    private View viewFbPlay;

    @UiThread
    public DetailActivityMobile_ViewBinding(DetailActivityMobile target) {
        // The window's decor view is searched, so the activity's content view must already be set,
        // or every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DetailActivityMobile_ViewBinding(final DetailActivityMobile target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of another class throws at once, and the quoted text names the
        // field in the error; optional views are not allowed here.
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
        target.imgHeader = Utils.findRequiredViewAsType(source, R.id.imgHeader, "field 'imgHeader'", ImageView.class);
        target.imgBackground = Utils.findRequiredViewAsType(source, R.id.imgBackground, "field 'imgBackground'", ImageView.class);
        // The lookup and the cast are separate steps because the same view is needed both for the
        // field and for the listener.
        view = Utils.findRequiredView(source, R.id.imgStar, "field 'imgStar' and method 'clickStar'");
        target.imgStar = Utils.castView(view, R.id.imgStar, "field 'imgStar'", ImageView.class);
        viewStar = view;
        // The listener forwards to the activity. The debouncing listener ignores a second click
        // that arrives before the first one has been handled, so a double tap does not run the
        // action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickStar();
            }
        });
        view = Utils.findRequiredView(source, R.id.cbWatched, "field 'cbWatched' and method 'clickWatched'");
        target.cbWatched = Utils.castView(view, R.id.cbWatched, "field 'cbWatched'", CheckBox.class);
        viewWatched = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickWatched();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgPlay, "field 'imgPlay' and method 'clickPlay'");
        target.imgPlay = Utils.castView(view, R.id.imgPlay, "field 'imgPlay'", ImageView.class);
        viewPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPlay();
            }
        });
        view = Utils.findRequiredView(source, R.id.vTrailer, "field 'vTrailer' and method 'clickTrailer'");
        // vTrailer is declared as a plain View, so no cast is needed.
        target.vTrailer = view;
        viewTrailer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTrailer();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'clickBack'");
        target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imgSwap, "field 'imgSwap' and method 'clickSwap'");
        target.imgSwap = Utils.castView(view, R.id.imgSwap, "field 'imgSwap'", ImageView.class);
        viewSwap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSwap();
            }
        });
        target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", LinearLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.fbPlay, "field 'fbPlay' and method 'clickPlayFbPlay'");
        target.fbPlay = Utils.castView(view, R.id.fbPlay, "field 'fbPlay'", FloatingActionButton.class);
        viewFbPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPlayFbPlay();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailActivityMobile target = this.target;
        // Calling unbind a second time is an error rather than a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later call already sees the bindings as
        // gone.
        this.target = null;

        // Nulling the fields drops the activity's references to its views; after this, code in the
        // activity must treat them as possibly null.
        target.tabs = null;
        target.imgHeader = null;
        target.imgBackground = null;
        target.imgStar = null;
        target.cbWatched = null;
        target.imgPlay = null;
        target.vTrailer = null;
        target.imgBack = null;
        target.tvName = null;
        target.imgSwap = null;
        target.bannerContainer = null;
        target.viewPager = null;
        target.fbPlay = null;

        // The listeners capture the activity, so they are removed, or each view would keep the
        // activity reachable.
        viewStar.setOnClickListener(null);
        viewStar = null;
        viewWatched.setOnClickListener(null);
        viewWatched = null;
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewTrailer.setOnClickListener(null);
        viewTrailer = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewSwap.setOnClickListener(null);
        viewSwap = null;
        viewFbPlay.setOnClickListener(null);
        viewFbPlay = null;
    }
}
