/*
 * Fills the description layout once, in initViews, from the argument bundle. With no arguments
 * every field keeps its layout text.
 */
package com.mellelix.co.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.model.Category;
import com.modyolo.hulu.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The Overview tab of the detail screen: title (aa2), release date (aa8), vote (ab1), genres (aa9)
 * and overview (aa6) from its arguments.
 */
public class DescriptionFragment extends BaseFragment {

    public static DescriptionFragment newInstance() {
        return new DescriptionFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_description;
    }

    @Override
    public void initViews(View root) {
        // The vote is formatted with Locale.US to one decimal, so 7.26 shows "7.3" whatever the
        // device locale. A missing vote reads "0.0".
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // Only the genre names are shown, joined with ", ": Drama and Crime give "Drama, Crime". A
        // missing genre list gives an empty line.
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Category> genres = args.getParcelableArrayList("com.mellelix.co.commons.aa9");
        if (genres != null) {
            for (Category genre : genres) {
                names.add(genre.getName());
            }
        }
        ((TextView) root.findViewById(R.id.tvTitle)).setText(args.getString("com.mellelix.co.commons.aa2"));
        ((TextView) root.findViewById(R.id.tvDate)).setText(args.getString("com.mellelix.co.commons.aa8"));
        ((TextView) root.findViewById(R.id.tvVote)).setText(String.format(Locale.US, "%.1f", args.getDouble("com.mellelix.co.commons.ab1")));
        ((TextView) root.findViewById(R.id.tvGenres)).setText(TextUtils.join(", ", names));
        ((TextView) root.findViewById(R.id.tvOverview)).setText(args.getString("com.mellelix.co.commons.aa6"));
    }
}
