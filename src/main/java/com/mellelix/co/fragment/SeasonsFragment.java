/*
 * Lists the TV episodes airing on a given day. applyShowsResponse builds CalendarData rows from up
 * to fifty calendar entries and starts one details request per row. applyShowDetails writes each
 * details response back into the row at its index. Failures of both requests end in empty static
 * methods, so the user sees no message. setupViews creates the list, adapter and composite and
 * loads today, and reloadForDate clears them all for another day.
 */
package com.mellelix.co.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mellelix.co.adapter.CalendarAdapter;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.model.CalendarData;
import com.mellelix.co.model.Movie;
import com.mellelix.co.network.HttpClient;
import com.mellelix.co.network.RetryPolicy;
import com.modyolo.hulu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Same day listing as the calendar screen, but in two columns. Responses go through named consumer
 * classes, and the calendar and details requests are disposed with the view.
 */
public class SeasonsFragment extends BaseFragment {
    private GridView gridView;

    /**
     * Tracked apart from the composite, so reloadForDate and onDestroyView dispose it on their
     * own.
     */
    private Disposable showsRequest;
    private ArrayList<CalendarData> calendarItems;
    private CalendarAdapter adapter;
    private CompositeDisposable disposables;
    /**
     * The lambda captures the row index, so each response updates the row at that index. This
     * holds only while the list is unchanged, which is why reloadForDate clears the composite
     * before clearing the rows.
     */
    private void loadShowDetails(CalendarData showData, int position) {
        disposables.add(
                HttpClient.getMediaDetails(getHostContext(), "tv", showData.getMovies().getId()).retryWhen(new RetryPolicy(50, 10000))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(item -> applyShowDetails(position, item), SeasonsErrorIgnorer.INSTANCE)
        );
    }

    /**
     * Empty body: a calendar failure leaves the grid empty and shows no message.
     */
    static void ignoreCalendarError(Throwable error) throws Exception {

    }

    /**
     * Empty body: a failed details request leaves its row with calendar data only.
     */
    static void ignoreError(final Throwable ignored) throws Exception {

    }

    private void loadShowsForDate(Calendar date) {
        Date calDate = date.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String startDateStr = df.format(calDate);
        // Unlike the one-column calendar screen, this request is moved to the IO scheduler, and
        // results come back on the main thread.
        showsRequest = HttpClient.getCalendar(startDateStr, "shows")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseConsumer(this), SeasonsErrorLogger.INSTANCE);
    }

    public static SeasonsFragment newInstance() {
        Bundle args = new Bundle();

        SeasonsFragment fragment = new SeasonsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each of overview, poster_path and first_air_date is copied only when present and not JSON
     * null. The first air date string is stored whole in the year field. A response that is not an
     * object throws, and RxJava passes the exception to SeasonsErrorIgnorer.
     */
    public void applyShowDetails(int position, final JsonElement apiResponse) throws Exception {
        JsonObject resultObj = apiResponse.getAsJsonObject();
        if (resultObj.has("overview")) {
            if (!resultObj.get("overview").isJsonNull()) {
                String overview = resultObj.get("overview").getAsString();
                calendarItems.get(position).getMovies().setOverview(overview);
            }
        }

        if (resultObj.has("poster_path")) {
            if (!resultObj.get("poster_path").isJsonNull()) {
                String thumb = resultObj.get("poster_path").getAsString();
                calendarItems.get(position).getMovies().setThumb(thumb);
            }
        }

        if (resultObj.has("first_air_date")) {
            if (!resultObj.get("first_air_date").isJsonNull()) {
                String date = resultObj.get("first_air_date").getAsString();
                calendarItems.get(position).getMovies().setYear(date);
            }
        }

        // The grid redraws once for each response, as each show's details arrive.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initViews(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.grData);
        gridView.setNumColumns(2);
    }

    /**
     * position indexes calendarItems directly, which matches the grid because that list backs the
     * adapter.
     */
    public void onSeasonItemClicked(AdapterView<?> adapterView, View view, int position, long id) {
        Movie movie = calendarItems.get(position).getMovies();
        AppUtils.openDetail(getHostContext(), movie);
    }

    /**
     * Entries past the fiftieth are ignored. Entries whose tmdb id is not a JSON primitive are
     * skipped, so row indexes can differ from array indexes.
     */
    public void applyShowsResponse(JsonElement apiResponse) throws Exception {
        if (apiResponse != null) {
            JsonArray shows = apiResponse.getAsJsonArray();
            if(shows != null && shows.size() > 0){
                // only the first 50 entries are shown
                int totalTVShows = shows.size() > 50 ? 50 : shows.size();
                for (int i = 0; i < totalTVShows; i++) {
                    JsonElement show = shows.get(i);
                    int season = show.getAsJsonObject().get("episode").getAsJsonObject().get("season").getAsInt();
                    int episode = show.getAsJsonObject().get("episode").getAsJsonObject().get("number").getAsInt();

                    String episodeName = "";
                    // A JSON null episode title leaves the name empty instead of throwing.
                    if (!show.getAsJsonObject().get("episode").getAsJsonObject().get("title").isJsonNull()) {
                        episodeName = show.getAsJsonObject().get("episode").getAsJsonObject().get("title").getAsString();
                    }

                    String episodeDate = "";
                    // A JSON null first_aired makes getAsString throw, which ends the loop, and
                    // RxJava passes the exception to SeasonsErrorLogger.
                    String epiDate = show.getAsJsonObject().get("first_aired").getAsString();
                    if (!TextUtils.isEmpty(epiDate)) {
                        // The Z is literal text and both formats use the default zone, so the date
                        // digits carry over: year Y, month M, day D becomes Y/M/D whatever the
                        // hour.
                        SimpleDateFormat beginFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        SimpleDateFormat endFormat = new SimpleDateFormat("yyyy/MM/dd");
                        beginFormat.setTimeZone(TimeZone.getDefault());
                        Date dateEpi = beginFormat.parse(epiDate);
                        endFormat.applyPattern("yyyy/MM/dd");
                        episodeDate = endFormat.format(dateEpi);
                    }

                    String title = show.getAsJsonObject().get("show").getAsJsonObject().get("title").getAsString();

                    boolean hasTMDB = show.getAsJsonObject().get("show").getAsJsonObject().get("ids").getAsJsonObject().get("tmdb").isJsonPrimitive();
                    Movie movie = null;
                    if (hasTMDB) {
                        int tmdbId = show.getAsJsonObject().get("show").getAsJsonObject().get("ids").getAsJsonObject().get("tmdb").getAsInt();
                        movie = new Movie();
                        movie.setId(tmdbId);
                        movie.setTitle(title);
                        movie.setType(1);
                    }
                    if (movie != null) {
                        CalendarData cd = new CalendarData();
                        cd.setMovies(movie);
                        cd.setTime(episodeDate);
                        cd.setEpisode(episode);
                        cd.setSeason(season);
                        cd.setEpisodeTitle(episodeName);
                        calendarItems.add(cd);
                    }
                }
            }

            // Rows appear with calendar data before any details request is even started.
            adapter.notifyDataSetChanged();
            if (calendarItems != null && calendarItems.size() > 0) {
                for (int i = 0; i < calendarItems.size(); i++) {
                    // Each response updates only its own index, so the order in which they
                    // complete does not matter.
                    loadShowDetails(calendarItems.get(i), i);
                }
            }
        }
    }

    /**
     * Requires setupViews first. Disposing the calendar request stops a late response for the old
     * day from appending rows to the new list.
     */
    public void reloadForDate(Calendar date) {
        // Requests still in flight for the previous day would write into the new rows.
        disposables.clear();
        if (showsRequest != null) showsRequest.dispose();
        calendarItems.clear();
        adapter.notifyDataSetChanged();
        loadShowsForDate(date);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_seasons;
    }

    @Override
    public void setupViews() {
        calendarItems = new ArrayList<>();

        adapter = new CalendarAdapter(calendarItems, getHostContext(), Glide.with(this));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this::onSeasonItemClicked);

        // Created before the first load, because loadShowDetails adds to it as soon as the
        // calendar response is applied.
        disposables = new CompositeDisposable();
        loadShowsForDate(Calendar.getInstance());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (showsRequest != null) {
            showsRequest.dispose();
        }
        // clear cancels every pending details request but leaves the composite reusable, unlike
        // dispose.
        disposables.clear();
    }
}
