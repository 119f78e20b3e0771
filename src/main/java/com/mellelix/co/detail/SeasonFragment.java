/*
 * Shows a show's seasons and, for the chosen one, its episodes and an episode card with a Play
 * button. initViews builds the season list from the arguments and setupViews opens the first
 * season. showSeason fetches or builds the episodes, showEpisodes fills the list and picks the
 * first one, showEpisode swaps the card in a child fragment, and playEpisode starts the link
 * screen. The seasons, the episodes and the current choices are the state these steps share.
 */
package com.mellelix.co.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.mellelix.co.DetailActivityLand;
import com.mellelix.co.LinkActivity;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.fragment.EpisodeFragment;
import com.mellelix.co.fragment.EpisodeLandFragment;
import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.link.MovieListParser;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.Season;
import com.mellelix.co.network.HttpClient;
import com.modyolo.hulu.R;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The Season tab of a show: its seasons (ab2) and the episodes of the chosen one, loaded from TMDB
 * (made up by MovieListParser for show 71446, as the detail screen does). swap() switches between
 * the season list and the episode view; a tapped episode is shown in an EpisodeFragment card
 * (EpisodeLandFragment on DetailActivityLand), and Play opens LinkActivity for it with the
 * extras the detail screen puts.
 */
public class SeasonFragment extends BaseFragment {
    private ListView lvSeason;
    private ListView lvEpisode;
    private View vEpisode;
    private TextView tvSeasonName;
    private ArrayList<Season> seasons;
    /**
     * Never null, because showEpisodes replaces a null list with an empty one; the click handler
     * and playEpisode index it directly.
     */
    private ArrayList<Episode> episodes = new ArrayList<>();
    private Season currentSeason;
    /**
     * Null until an episode is shown and reset with every new episode list; Play does nothing
     * while it is null.
     */
    private Episode currentEpisode;
    /**
     * The one pending season request, replaced on each network load.
     */
    private Disposable episodesDisposable;

    public static SeasonFragment newInstance() {
        return new SeasonFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail_season;
    }

    @Override
    public void initViews(View root) {
        lvSeason = (ListView) root.findViewById(R.id.lvSeason);
        lvEpisode = (ListView) root.findViewById(R.id.lvEpisode);
        vEpisode = root.findViewById(R.id.vEpisode);
        tvSeasonName = (TextView) root.findViewById(R.id.tvSeasonName);

        // Arguments are read without a null check, so the creator must set them before the view is
        // built.
        seasons = getArguments().getParcelableArrayList("com.mellelix.co.commons.ab2");
        if (seasons == null) {
            seasons = new ArrayList<>();
        }
        ArrayList<String> names = new ArrayList<>();
        for (Season season : seasons) {
            names.add(seasonName(season));
        }
        // Row i shows seasons[i], so the click position indexes seasons directly.
        lvSeason.setAdapter(new ArrayAdapter<>(getHostContext(), android.R.layout.simple_list_item_1, names));
        lvSeason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSeason(seasons.get(position));
            }
        });
        lvEpisode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showEpisode(episodes.get(position));
            }
        });
        root.findViewById(R.id.btnPlayEpisode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playEpisode();
            }
        });
    }

    @Override
    public void setupViews() {
        // With no seasons nothing is loaded.
        if (!seasons.isEmpty()) {
            showSeason(seasons.get(0));
        }
    }

    /** Shows the season list instead of the episode view, or back. */
    public void swap() {
        // The season list's visibility is the only state kept, and each call flips it. For
        // example, after showSeason hides the list, swap shows it again.
        boolean showSeasons = lvSeason.getVisibility() != View.VISIBLE;
        lvSeason.setVisibility(showSeasons ? View.VISIBLE : View.GONE);
        vEpisode.setVisibility(showSeasons ? View.GONE : View.VISIBLE);
    }

    private static String seasonName(Season season) {
        // A blank name falls back to the number, so an unnamed season 2 shows "Season 2".
        return TextUtils.isEmpty(season.getName()) ? "Season " + season.getNumber() : season.getName();
    }

    private void showSeason(Season season) {
        currentSeason = season;
        tvSeasonName.setText(seasonName(season));
        lvSeason.setVisibility(View.GONE);
        vEpisode.setVisibility(View.VISIBLE);

        long tmdbId = getArguments().getLong("com.mellelix.co.commons.aa1");
        // For this id the episodes come from MovieListParser.createEpisodes with the aa5 argument,
        // and no request is made.
        if (tmdbId == 71446) {
            showEpisodes(MovieListParser.createEpisodes(season, getArguments().getString("com.mellelix.co.commons.aa5")));
            return;
        }
        // Disposing the previous request stops a slow answer for an earlier season from
        // overwriting the one just chosen.
        if (episodesDisposable != null) {
            episodesDisposable.dispose();
        }
        // Empties the episode list and clears currentEpisode, so Play does nothing until the new
        // episodes arrive. The previous card stays in its container until then.
        showEpisodes(null);
        episodesDisposable = HttpClient.getSeason(getHostContext(), String.valueOf(tmdbId), String.valueOf(season.getNumber()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement json) throws Exception {
                        // hide_episode is read on each answer, so a change applies to the next
                        // season loaded.
                        boolean hideEpisode = AppPreferences.getInstance(getHostContext()).getBoolean("hide_episode");
                        showEpisodes(MovieListParser.parseEpisodes(json, hideEpisode));
                    }
                }, new Consumer<Throwable>() {
                    // A failed request leaves the episode list empty, as it was set before the
                    // request.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    private void showEpisodes(ArrayList<Episode> list) {
        episodes = list != null ? list : new ArrayList<Episode>();
        ArrayList<String> names = new ArrayList<>();
        for (Episode episode : episodes) {
            // Rows read "number. name": episode 3 named Pilot gives "3. Pilot". Row i is
            // episodes[i].
            names.add(episode.getEpisode_number() + ". " + episode.getName());
        }
        lvEpisode.setAdapter(new ArrayAdapter<>(getHostContext(), android.R.layout.simple_list_item_1, names));
        currentEpisode = null;
        if (!episodes.isEmpty()) {
            showEpisode(episodes.get(0));
        }
    }

    private void showEpisode(Episode episode) {
        currentEpisode = episode;
        // The card type follows the host activity: EpisodeLandFragment under DetailActivityLand,
        // EpisodeFragment otherwise.
        BaseFragment card = getActivity() instanceof DetailActivityLand ? EpisodeLandFragment.newInstance() : EpisodeFragment.newInstance();
        // The arguments bundle is written to directly, so both newInstance methods must give the
        // card one.
        card.getArguments().putParcelable("com.mellelix.co.commons.ab6", episode);
        // commitAllowingStateLoss lets the swap happen even after the activity has saved its
        // state, for example when an answer arrives late. Such a change can be lost if the
        // activity is restored.
        getChildFragmentManager().beginTransaction().replace(R.id.episodeContainer, card).commitAllowingStateLoss();
    }

    private void playEpisode() {
        if (currentEpisode == null) {
            return;
        }
        Bundle args = getArguments();
        Intent intent = new Intent(getHostContext(), LinkActivity.class);
        // ab7 is always false and aa3 always 1 here. The other extras copy the detail arguments
        // along with the current season, the full season and episode lists, and the chosen
        // episode.
        intent.putExtra("com.mellelix.co.commons.ab7", false);
        intent.putExtra("com.mellelix.co.commons.aa1", args.getLong("com.mellelix.co.commons.aa1"));
        intent.putExtra("com.mellelix.co.commons.aa2", args.getString("com.mellelix.co.commons.aa2"));
        intent.putExtra("com.mellelix.co.commons.ab2", seasons);
        intent.putExtra("com.mellelix.co.commons.ab8", currentSeason);
        intent.putExtra("com.mellelix.co.commons.ab3", episodes);
        intent.putExtra("com.mellelix.co.commons.ab6", currentEpisode);
        intent.putExtra("com.mellelix.co.commons.aa8", args.getString("com.mellelix.co.commons.aa8"));
        intent.putExtra("com.mellelix.co.commons.aa4", args.getString("com.mellelix.co.commons.aa4"));
        intent.putExtra("com.mellelix.co.commons.aa5", args.getString("com.mellelix.co.commons.aa5"));
        intent.putExtra("com.mellelix.co.commons.aa3", 1);
        intent.putExtra("com.mellelix.co.commons.aa7", args.getString("com.mellelix.co.commons.aa7"));
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops a late answer from touching views that no longer exist.
        if (episodesDisposable != null) {
            episodesDisposable.dispose();
        }
    }
}
