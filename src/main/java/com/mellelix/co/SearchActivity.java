/*
 * Runs a search screen where typing filters past queries and a submitted query goes to two result
 * fragments at once. afterTextChanged refreshes the suggestion list from SearchHistoryHelper on
 * every edit. Enter, the search button or a tapped suggestion all call search, which hides the
 * list, stores the trimmed query in keyword and passes it to both grids. The tabs only toggle
 * which container is visible, so both grids keep their results. A query is saved to history only
 * when onSearchItemSelected reports that a result was chosen, and it saves keyword, the last query
 * that was searched.
 */
package com.mellelix.co;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.mellelix.co.base.BaseActivity;
import com.mellelix.co.database.SearchHistoryHelper;
import com.mellelix.co.fragment.HomeFragment2;
import com.modyolo.hulu.R;

import java.util.ArrayList;

/**
 * Search box over two HomeFragment2 grids (argument "type" 0 movies, 1 TV shows), one per tab. A
 * query runs in both; the earlier queries kept by SearchHistoryHelper are offered under the box.
 */
public class SearchActivity extends BaseActivity {
    /**
     * The most suggestions shown, both for recent queries and for matches.
     */
    private static final int KEYWORD_LIMIT = 10;

    private EditText etSearch;
    private ListView lvKeywords;
    private View movieContainer;
    private View showContainer;
    private HomeFragment2 movieFragment;
    private HomeFragment2 showFragment;
    private SearchHistoryHelper historyHelper;
    /**
     * Backs keywordAdapter and is refilled in place, so the adapter keeps pointing at the same
     * list.
     */
    private ArrayList<String> keywords = new ArrayList<>();
    private ArrayAdapter<String> keywordAdapter;
    // The query the grids show now.
    private String keyword = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initServices() {
        // historyHelper must exist before setupData or any text change calls showKeywords.
        historyHelper = new SearchHistoryHelper(this);
    }

    @Override
    public void initViews() {
        etSearch = (EditText) findViewById(R.id.etSearch);
        lvKeywords = (ListView) findViewById(R.id.lvKeywords);
        movieContainer = findViewById(R.id.movieContainer);
        showContainer = findViewById(R.id.showContainer);

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.search_movies));
        tabs.addTab(tabs.newTab().setText(R.string.search_shows));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Containers are set to GONE rather than having their fragments removed, so the
                // hidden tab keeps its results.
                movieContainer.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                showContainer.setVisibility(tab.getPosition() == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        keywordAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, keywords);
        lvKeywords.setAdapter(keywordAdapter);
        lvKeywords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the text fires afterTextChanged, which refreshes the suggestions; search
                // then hides the list again. The cursor is placed after the inserted text.
                String chosen = keywords.get(position);
                etSearch.setText(chosen);
                etSearch.setSelection(chosen.length());
                search(chosen);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showKeywords(s.toString());
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // a hardware Enter comes as a key down and a key up: search once
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;
                // A soft keyboard action arrives with a null event and searches at once.
                search(etSearch.getText().toString());
                return true;
            }
        });
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(etSearch.getText().toString());
            }
        });
    }

    @Override
    public void setupData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After re-creation the fragment manager already holds both grids. They are created
        // together and added only when none exists, so the containers never get a second pair.
        movieFragment = (HomeFragment2) fragmentManager.findFragmentById(R.id.movieContainer);
        showFragment = (HomeFragment2) fragmentManager.findFragmentById(R.id.showContainer);
        if (movieFragment == null) {
            movieFragment = newResultsFragment(0);
            showFragment = newResultsFragment(1);
            fragmentManager.beginTransaction()
                    .add(R.id.movieContainer, movieFragment)
                    .add(R.id.showContainer, showFragment)
                    .commit();
        }
        // An empty box starts with the recent queries.
        showKeywords("");
    }

    private HomeFragment2 newResultsFragment(int type) {
        // The type is put into the arguments of the new fragment before it is attached; 0 gives
        // the movie grid and 1 the TV show grid.
        HomeFragment2 fragment = HomeFragment2.newInstance();
        fragment.getArguments().putInt("type", type);
        return fragment;
    }

    /**
     * The latest queries for an empty box, else the earlier queries containing the text.
     */
    private void showKeywords(String text) {
        keywords.clear();
        // Trimming means a box of only spaces shows recent queries, and matches use the trimmed
        // text, so " dune " looks for "dune".
        if (text.trim().isEmpty()) {
            keywords.addAll(historyHelper.getRecentKeywords(KEYWORD_LIMIT));
        } else {
            keywords.addAll(historyHelper.searchKeywords(text.trim(), KEYWORD_LIMIT));
        }
        keywordAdapter.notifyDataSetChanged();
        // The list is hidden when there is nothing to offer.
        lvKeywords.setVisibility(keywords.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * An empty query searches nothing.
     */
    private void search(String query) {
        if (query.trim().isEmpty()) {
            return;
        }
        lvKeywords.setVisibility(View.GONE);
        // keyword holds the trimmed text: the same value sent to both grids and later saved by
        // onSearchItemSelected.
        keyword = query.trim();
        movieFragment.search(keyword);
        showFragment.search(keyword);
    }

    /**
     * A result of the current query was chosen: the query is kept for later searches.
     */
    public void onSearchItemSelected() {
        historyHelper.saveKeyword(keyword);
    }
}
