/*
 * Shows search results from the local database: bookmarks whose "query" field equals the current
 * search string. The adapter sorts its data newest first whenever that data is replaced. Pages
 * come from the server's search endpoint 20 at a time. A fetch starts on creation when the query
 * is non-empty and nothing is stored for it yet. totalCount stays -1 until a total is known; the
 * title and the adapter's extra load-more or no-results row both depend on it. A search intent
 * sets the query, at creation or when a new intent arrives. On destroy, each stored result for the
 * query has its owner cleared in one write.
 */
package co.seltanor.larder;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ismaeltoe.FlowLayout;

import co.seltanor.larder.a.Bookmark;
import co.seltanor.larder.a.Tag;

import com.loopj.android.http.RequestParams;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmBaseAdapter;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public class SearchActivity extends AppCompatActivity {

    RealmResults<Bookmark> results;
    SearchResultsAdapter adapter;
    String query = "";
    /**
     * -1 means no total is known yet. In that state updateTitle shows "Loading..." and getCount
     * adds no extra row.
     */
    int totalCount = -1;

    /**
     * Begins a write before sending the delete request and does not commit it here. The Realm with
     * the open write is handed to the callback together with the bookmark id.
     */
    void deleteBookmark(String bookmarkId) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        ApiClient api = ((LarderApplication) getApplication()).getApi();
        RequestParams params = new RequestParams();
        // Example: id "abc" posts empty params to "@me/links/abc/delete/".
        api.post(String.format("@me/links/%s/delete/", bookmarkId), params, new DeleteBookmarkCallback(this, realm, bookmarkId));
    }

    void loadPage(int page) {

        final SwipeRefreshLayout refresher = (SwipeRefreshLayout) findViewById(R.id.refresher);
        LarderApplication application = (LarderApplication) getApplication();
        // The page argument is sent unchanged as "offset", with a limit of 20 and the search
        // string as "q".
        RequestParams params = new RequestParams("offset", String.format("%d", page));
        params.put("limit", "20");
        params.put("q", query);
        // The runnable is posted with a 200 ms delay on a Handler for the calling thread's looper.
        new Handler().postDelayed(new RefreshRunnable(this, refresher), 200);
        application.getApi().get("@me/search/", params, new LinksResponseHandler(this, refresher,
                application, page));
    }

    private void handleSearchIntent(Intent intent) {
        // Intents with any other action leave the query and adapter unchanged.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // The query is trimmed, so "  cats " and "cats" select the same stored results.
            query = intent.getStringExtra(SearchManager.QUERY).trim();
            try {
                // A missing action bar throws here. The exception is ignored so that results still
                // load.
                getSupportActionBar().setSubtitle(String.format("Search results for '%s'", query));
            } catch (NullPointerException e) {
            }
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<Bookmark> bookmarkQuery = realm.where(Bookmark.class);
            bookmarkQuery.equalTo("query", query);
            results = bookmarkQuery.findAll();

            ListView listView = (ListView) findViewById(R.id.links);
            adapter = new SearchResultsAdapter(results);
            listView.setAdapter(adapter);
        }
    }

    final void reload() {
        loadPage(0);
    }

    final void updateTitle() {
        // The wording depends on totalCount. Example: 7 stored of 42 gives "7/42 items loaded",
        // and a total of 1 gives "7/1 item loaded".
        Log.d("results", String.format("%d results in query", adapter.storedCount()));
        try {
            if (totalCount == -1) {
                getSupportActionBar().setTitle("Loading...");
            } else {
                if (totalCount == 0) {
                    getSupportActionBar().setTitle(String.format("%d/0 items loaded", adapter.storedCount()));
                } else if (totalCount == 1) {
                    getSupportActionBar().setTitle(String.format("%d/1 item loaded", adapter.storedCount()));
                } else {
                    getSupportActionBar().setTitle(String.format("%d/%d items loaded", adapter.storedCount(), totalCount));
                }
            }
        } catch (NullPointerException e) {
            Log.e("actionbar", "couldn't update", e);
        } catch (IllegalStateException e) {
            Log.d("toolbar", "couldn't see folder");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // At this point query is still "", so the first results are the bookmarks stored with an
        // empty query. A search intent handled below then replaces them.
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Bookmark> bookmarkQuery = realm.where(Bookmark.class);
        bookmarkQuery.equalTo("query", query);
        results = bookmarkQuery.findAll();

        Log.d("results", String.format("%d results in query", results.size()));

        ListView listView = (ListView) findViewById(R.id.links);
        adapter = new SearchResultsAdapter(results);
        listView.setAdapter(adapter);

        final SwipeRefreshLayout refresher = (SwipeRefreshLayout) findViewById(R.id.refresher);
        refresher.setColorSchemeColors(0xff50bb77, 0xffcdaa73);
        refresher.setOnRefreshListener(new ClearSearchRefreshListener(this, realm));

        adapter.registerDataSetObserver(new SearchDataObserver(this));
        handleSearchIntent(getIntent());

        // A fetch happens only for a non-empty query with nothing stored for it. Results stored on
        // an earlier visit are shown without a request.
        if (query != null && !query.equals("")) {
            if (adapter.storedCount() == 0) {
                reload();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Realm realm = Realm.getDefaultInstance();
        // Uses the query as it stands at destruction, so only the results of the last search are
        // touched.
        realm.beginTransaction();
        RealmQuery<Bookmark> bookmarkQuery = realm.where(Bookmark.class);
        bookmarkQuery.equalTo("query", query);
        RealmResults<Bookmark> results = bookmarkQuery.findAll();
        // a fresh iterator each pass, since the live results shrink as bookmarks are updated
        while (results.iterator().hasNext()) {
            results.iterator().next().setOwner(null);
        }
        realm.commitTransaction();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleSearchIntent(intent);
    }

    class SearchResultsAdapter extends RealmBaseAdapter<Bookmark> {

        /**
         * Lets listeners created by the adapter reach the enclosing activity.
         */
        final SearchActivity activity = SearchActivity.this;

        public SearchResultsAdapter(OrderedRealmCollection<Bookmark> data) {
            super(data);
        }

        /**
         * Counts stored bookmarks only, not the load-more or no-results row that getCount may add.
         */
        public int storedCount() {
            return adapterData.size();
        }

        @Override
        public void updateData(OrderedRealmCollection<Bookmark> data) {
            data = data.sort("created", Sort.DESCENDING);
            updateTitle();
            super.updateData(data);
        }

        @Override
        public int getCount() {
            // Example: 20 stored of 42 gives 21 rows, the last being load-more. 42 of 42 gives 42
            // rows. Nothing stored with a total of 0 gives one no-results row, and nothing stored
            // with a total of 5 gives no rows.
            if (adapterData.size() < totalCount && adapterData.size() > 0) {
                return super.getCount() + 1;
            } else {
                if (totalCount == 0) {
                    return 1;
                }
                return adapterData.size();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // The no-results row appears only at position 0, and only when the server reported
            // zero matches.
            if (totalCount == 0 && position == 0) {
                Log.i("search", "let's show the no results item");
                return getLayoutInflater().inflate(R.layout.link_empty, parent, false);
            }


            // The position one past the stored bookmarks is the load-more row that getCount added.
            // Its listener gets that position, which equals the number of bookmarks already
            // loaded.
            if (adapterData.size() == position && position > 0) {
                ViewGroup loadMoreView = (ViewGroup) getLayoutInflater().inflate(R.layout.link_loadmore, parent, false);
                loadMoreView.setOnClickListener(new LoadMoreClickListener(this, position));
                return loadMoreView;

            }

            Bookmark bookmark = getItem(position);
            // Each call inflates a new row rather than reusing convertView, so tag chips added
            // below never carry over from another bookmark.
            ViewGroup listItemView = (ViewGroup) getLayoutInflater().inflate(R.layout.link_listitem, parent, false);

            TextView titleView = (TextView) listItemView.findViewById(R.id.title);
            titleView.setText(bookmark.getTitle());
            TextView domainView = (TextView) listItemView.findViewById(R.id.domain);
            domainView.setText(bookmark.getDomain());
            TextView timestampView = (TextView) listItemView.findViewById(R.id.timestamp);

            // The creation time is formatted with abbreviated names in the device locale.
            timestampView.setText(DateUtils.formatDateTime(SearchActivity.this,
                    bookmark.getCreated().getTime(),
                    DateUtils.FORMAT_ABBREV_ALL));
            TextView descriptionView = (TextView) listItemView.findViewById(R.id.description);
            FlowLayout tagsLayout = (FlowLayout) listItemView.findViewById(R.id.tags);
            // A null description hides the field, while an empty one is still shown.
            if (bookmark.getDescription() != null) {
                descriptionView.setText(bookmark.getDescription());
            } else {
                descriptionView.setVisibility(View.GONE);
            }

            if (bookmark.getTags().size() == 0) {
                tagsLayout.setVisibility(View.GONE);
            } else {
                for (Tag tag : bookmark.getTags()) {
                    ViewGroup item = (ViewGroup) getLayoutInflater().inflate(R.layout.link_tag, parent, false);
                    TextView nameView = (TextView) item.findViewById(R.id.name);
                    TextView colorView = (TextView) item.findViewById(R.id.hash);
                    nameView.setText(tag.getName());
                    try {
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // read, and the chip then gets a fixed fallback colour.
                        colorView.setBackgroundColor(Color.parseColor(tag.getColor()));
                    } catch (IllegalArgumentException e) {
                        colorView.setBackgroundColor(0xff666666);
                    }

                    tagsLayout.addView(item);
                }
            }

            // The title, domain and description share one open-link listener. The menu button gets
            // its own listener that holds this row.
            OpenLinkClickListener openListener = new OpenLinkClickListener(this, bookmark);

            ImageButton moreActions = (ImageButton) listItemView.findViewById(R.id.menu);
            moreActions.setOnClickListener(new ItemMenuClickListener(this, bookmark, listItemView));

            titleView.setOnClickListener(openListener);
            domainView.setOnClickListener(openListener);
            descriptionView.setOnClickListener(openListener);

            return listItemView;
        }
    }


}
