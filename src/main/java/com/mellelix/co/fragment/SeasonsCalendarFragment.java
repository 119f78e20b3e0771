/*
 * Lists the TV episodes airing on a given day in a one-column grid. loadShowsForDate fetches that
 * day's calendar and turns up to fifty entries into CalendarData rows. It then starts one details
 * request per row, and each response fills in the show's overview, poster and first air date by
 * row index. setupViews creates the list, adapter and composite and loads today, so it must run
 * after initViews and before reloadForDate.
 */
package com.mellelix.co.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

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
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class SeasonsCalendarFragment extends BaseFragment {
    private GridView gridView;

    /**
     * Not part of the composite, so reloadForDate and onDestroyView dispose it separately.
     */
    private Disposable showsRequest;
    private ArrayList<CalendarData> calendarItems;
    private CalendarAdapter adapter;
    private CompositeDisposable disposables;

    /**
     * position is the row's index in calendarItems, captured when the request starts. The response
     * is written to whatever row sits at that index, so the list must not be reordered or cleared
     * while requests are pending.
     */
    private void loadShowDetails(CalendarData showData, final int position) {
        disposables.add(HttpClient.getMediaDetails(getHostContext(), "tv", showData.getMovies().getId())
                .retryWhen(new RetryPolicy(50, 10000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement apiResponse) throws Exception {
                        // A response that is not a JSON object throws here. RxJava then passes the
                        // exception to the empty error callback, and the row stays unchanged.
                        JsonObject resultObj = apiResponse.getAsJsonObject();
                        // Each field is copied only when it is present and not JSON null, so a
                        // partial response leaves the other fields as they were.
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
                                // The whole first-air date string is stored in the year field as
                                // is; no year is extracted here.
                                calendarItems.get(position).getMovies().setYear(date);
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    // Failed details requests are dropped silently, and the row keeps only the
                    // calendar data, title and id.
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * Formats the day as year-month-day in the default zone, so the request uses the local
     * calendar date of the Calendar's instant.
     */
    private void loadShowsForDate(Calendar date) {
        Date calDate = date.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String startDateStr = df.format(calDate);
        showsRequest = HttpClient.getCalendar(startDateStr, "shows")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement apiResponse) throws Exception {

                        if (apiResponse != null) {
                            JsonArray shows = apiResponse.getAsJsonArray();
                            if(shows != null && shows.size() > 0){
                                // only the first 50 entries are shown
                                int totalTVShows = shows.size() > 50 ? 50 : shows.size();
                                // Any exception from an entry, such as a missing field or a JSON
                                // null first_aired, stops the loop. RxJava then routes it to the
                                // error callback, which shows the toast.
                                for (int i = 0; i < totalTVShows; i++) {
                                    JsonElement show = shows.get(i);
                                    int season = show.getAsJsonObject().get("episode").getAsJsonObject().get("season").getAsInt();
                                    int episode = show.getAsJsonObject().get("episode").getAsJsonObject().get("number").getAsInt();

                                    // A JSON null episode title leaves the name empty instead of
                                    // throwing.
                                    String episodeName = "";
                                    if (!show.getAsJsonObject().get("episode").getAsJsonObject().get("title").isJsonNull()) {
                                        episodeName = show.getAsJsonObject().get("episode").getAsJsonObject().get("title").getAsString();
                                    }

                                    String episodeDate = "";
                                    String epiDate = show.getAsJsonObject().get("first_aired").getAsString();
                                    if (!TextUtils.isEmpty(epiDate)) {
                                        // The trailing Z is matched as literal text and both
                                        // formats use the default zone, so the date digits carry
                                        // over unchanged: year Y, month M, day D becomes Y/M/D
                                        // whatever the hour.
                                        SimpleDateFormat beginFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                        SimpleDateFormat endFormat = new SimpleDateFormat("yyyy/MM/dd");
                                        beginFormat.setTimeZone(TimeZone.getDefault());
                                        Date dateEpi = beginFormat.parse(epiDate);
                                        endFormat.applyPattern("yyyy/MM/dd");
                                        episodeDate = endFormat.format(dateEpi);
                                    }

                                    String title = show.getAsJsonObject().get("show").getAsJsonObject().get("title").getAsString();

                                    // Only shows whose tmdb id is a JSON primitive become rows. An
                                    // entry with a JSON null id is skipped, so row indexes can
                                    // differ from array indexes.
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

                            // Rows first appear with calendar data only, and details fill in each
                            // row as its own request completes.
                            adapter.notifyDataSetChanged();
                            if (calendarItems != null && calendarItems.size() > 0) {
                                for (int i = 0; i < calendarItems.size(); i++) {
                                    // Each response updates only the row at its own index, so the
                                    // order in which the requests complete does not matter.
                                    loadShowDetails(calendarItems.get(i), i);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Shown both for calendar request failures and for exceptions thrown while
                        // parsing the response.
                        Toast.makeText(getHostContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public static SeasonsCalendarFragment newInstance() {
        Bundle args = new Bundle();

        SeasonsCalendarFragment fragment = new SeasonsCalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.grData);
        gridView.setNumColumns(1);
    }

    /**
     * Relies on setupViews having created the composite, the list and the adapter.
     */
    public void reloadForDate(Calendar date) {
        // Requests still in flight for the previous day would write into the new rows.
        disposables.clear();
        // Otherwise a late calendar response for the old day would append its rows to the new
        // list.
        if (showsRequest != null) showsRequest.dispose();
        calendarItems.clear();
        // Notifying right after clearing empties the grid before the new day's data arrives.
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

        // The adapter is built on this same list instance, which is why the code clears and
        // appends to calendarItems instead of replacing it.
        adapter = new CalendarAdapter(calendarItems, getHostContext(), Glide.with(this));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes calendarItems directly, which matches the grid because that
                // list backs the adapter.
                Movie movie = calendarItems.get(position).getMovies();
                AppUtils.openDetail(getHostContext(), movie);
            }
        });

        // Created before the first load, because loadShowDetails adds to it as soon as the
        // calendar response is handled.
        disposables = new CompositeDisposable();
        loadShowsForDate(Calendar.getInstance());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear cancels every pending details request but leaves the composite usable, unlike
        // dispose.
        disposables.clear();
        if (showsRequest != null) showsRequest.dispose();
    }
}
