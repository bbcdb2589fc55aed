/*
 * Main screen: shows the bookmarks of one folder chosen from a navigation drawer, using Realm for
 * storage and the API for data. onCreate sends the user to login when no access token is stored.
 * Otherwise it builds the drawer from stored folders, flattened into a name-sorted tree, and a
 * link list sorted newest first. It then restores the saved folder, selects the first folder after
 * a delay, or fetches folders. Network work goes to handler objects that are given this activity.
 * currentFolder and selectedPosition are the shared state, and updateLinks needs currentFolder to
 * be non-null.
 */
package co.seltanor.larder;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.seltanor.larder.a.Bookmark;
import co.seltanor.larder.a.Folder;
import co.seltanor.larder.a.Tag;
import co.seltanor.larder.a.UserAccount;

import com.ismaeltoe.FlowLayout;

import com.loopj.android.http.RequestParams;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmBaseAdapter;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FolderActivity extends AppCompatActivity {
    /**
     * Drawer adapter. Its positions are the indices that selectedPosition and the saved state
     * refer to.
     */
    FolderAdapter folderAdapter;
    /**
     * Index in folderAdapter of the current folder. onSaveInstanceState writes it to the bundle
     * and onCreate reads it back.
     */
    int selectedPosition;
    /**
     * Folder whose links are shown. It stays null until one is restored or picked, and updateLinks
     * and setTitleClickListener read it.
     */
    Folder currentFolder;
    /**
     * Created in onCreate over bookmarks whose parent is the empty string, then pointed at the
     * current folder's bookmarks by updateLinks.
     */
    private LinkAdapter linkAdapter;

    /**
     * Sets the title and the item-count subtitle from currentFolder, then attaches the listener to
     * the toolbar text view held in field "mSubtitleTextView". Does nothing when no folder is
     * current.
     */
    void setTitleClickListener(View.OnClickListener listener) {
        try {
            if(currentFolder == null) {
                return;
            }
            getSupportActionBar().setTitle(currentFolder.getName());
            // Exactly one link gets the singular wording. Zero and larger counts use the plural,
            // so 0 gives "0 items" and 7 gives "7 items".
            if(currentFolder.getLinkCount() == 1) {
                getSupportActionBar().setSubtitle(String.format("1 item"));
            } else {
                getSupportActionBar().setSubtitle(String.format("%d items", currentFolder.getLinkCount()));
            }
            // The toolbar's text view is private, so it is reached by reflection.
            Field field = Toolbar.class.getDeclaredField("mSubtitleTextView");
            field.setAccessible(true);
            TextView textView = (TextView) field.get(findViewById(R.id.toolbar));
            textView.setOnClickListener(listener);
        } catch (IllegalAccessException e) {
            Log.e("toolbar", "couldn't get", e);
        } catch (NullPointerException e) {
            Log.e("actionbar", "couldn't update", e);
        } catch (NoSuchFieldException e) {
            Log.e("toolbar", "couldn't get", e);
        } catch (IllegalStateException e) {
            Log.d("toolbar", "couldn't see folder");
        }
    }

    void deleteItem(String id) {
        Log.d("realm", "begin transaction: deleteItem");
        final Realm mRealm = Realm.getDefaultInstance();
        mRealm.beginTransaction();
        ApiClient api = ((LarderApplication) this.getApplication()).getApi();
        RequestParams params = new RequestParams();
        api.post(String.format("@me/links/%s/delete/", id), params, new BookmarkDeleteHandler(this, mRealm, id));
    }

    /**
     * List adapter over bookmarks, newest first. It appends one extra load-more row while fewer
     * links are loaded than the folder's total.
     */
    class LinkAdapter extends RealmBaseAdapter<Bookmark> {

        final FolderActivity activity = FolderActivity.this;

        /**
         * The folder's total link count, set by updateLinks. getCount compares it with the number
         * of loaded links to decide on the load-more row.
         */
        public int linkCount;

        public LinkAdapter(OrderedRealmCollection<Bookmark> items) {
            super(items);
        }

        @Override
        public void updateData(OrderedRealmCollection<Bookmark> coll) {
            coll = coll.sort("created", Sort.DESCENDING);
            super.updateData(coll);
        }

        @Override
        public int getCount() {
            boolean showLoadMore = adapterData.size() < linkCount && adapterData.size() > 0;
            if(showLoadMore) {
                return super.getCount() + 1;
            } else {
                return adapterData.size();
            }
        }

        @Override
        public View getView(int position, View view, ViewGroup container) {
            // The row after the last loaded link loads the next page.
            if(adapterData.size() == position && position > 0) {
                final ViewGroup mView = (ViewGroup) getLayoutInflater().inflate(R.layout.link_loadmore, container, false);
                // The load-more view is always freshly inflated. Its listener is given this
                // position, which equals the number of links already loaded.
                mView.setOnClickListener(new LoadingClickListener(this, position));
                return mView;
            }

            final Bookmark item = getItem(position);
            final ViewGroup mView;


            // A recycled view is reused only if it contains R.id.domain. Any other view, such as
            // one built from link_loadmore, is replaced by a fresh link_listitem.
            if(view == null || view.findViewById(R.id.domain) == null) {
                mView = (ViewGroup) getLayoutInflater().inflate(R.layout.link_listitem, container, false);
            } else {
                mView = (ViewGroup) view;
            }
            // A recycled row may have a changed alpha, a hidden description or tags, and old tag
            // views. All are reset here before binding the new item.
            mView.setAlpha(1.0f);
            TextView title = (TextView) mView.findViewById(R.id.title);
            title.setText(item.getTitle());

            TextView domain = (TextView) mView.findViewById(R.id.domain);
            domain.setText(item.getDomain());

            TextView timestamp = (TextView) mView.findViewById(R.id.timestamp);
            // The created date is formatted by the platform with abbreviated month and weekday
            // names.
            timestamp.setText(DateUtils.formatDateTime(FolderActivity.this, item.getCreated().getTime(), DateUtils.FORMAT_ABBREV_ALL));

            TextView description = (TextView) mView.findViewById(R.id.description);
            description.setVisibility(View.VISIBLE);
            FlowLayout tagFlow = (FlowLayout) mView.findViewById(R.id.tags);
            tagFlow.setVisibility(View.VISIBLE);
            tagFlow.removeAllViews();

            if(item.getDescription() != null) {
                description.setText(item.getDescription());
            } else {
                description.setVisibility(View.GONE);
            }

            if(item.getTags().size() == 0) {
                tagFlow.setVisibility(View.GONE);
            } else {
                for(Tag t : item.getTags()) {
                    ViewGroup tagView = (ViewGroup) getLayoutInflater().inflate(R.layout.link_tag, container, false);
                    TextView tagName = (TextView) tagView.findViewById(R.id.name);
                    TextView tagHash = (TextView) tagView.findViewById(R.id.hash);
                    tagName.setText(t.getName());
                    try {
                        // Tag colours are stored with a leading '#'. Any string that
                        // Color.parseColor rejects falls back to opaque grey 0xFF666666.
                        tagHash.setBackgroundColor(Color.parseColor(t.getColor()));
                    } catch (IllegalArgumentException e) {
                        tagHash.setBackgroundColor(0xFF666666);
                    }
                    tagFlow.addView(tagView);
                }
            }

            // Title, domain and description share one listener that opens the bookmark. The menu
            // button gets its own actions listener, which is also given the row view.
            View.OnClickListener menuClickListener = new OpenFolderLinkClickListener(this, item);

            ImageButton menuButton = (ImageButton) mView.findViewById(R.id.menu);
            menuButton.setOnClickListener(new BookmarkActionsClickListener(this, item, mView));
            title.setOnClickListener(menuClickListener);
            domain.setOnClickListener(menuClickListener);
            description.setOnClickListener(menuClickListener);

            return mView;
        }


    }

    /**
     * Requests one page of a folder's links, 20 at a time from offset, and turns the refresh
     * spinner on. The handler is given the offset as well. For example, offset 40 sends offset=40
     * and limit=20.
     */
    void loadLinks(String folderId, int offset) {
        final SwipeRefreshLayout refresher = (SwipeRefreshLayout) findViewById(R.id.refresher);
        final LarderApplication larderApplication = (LarderApplication) this.getApplication();
        RequestParams params = new RequestParams("offset", String.format("%d", offset));
        params.put("limit", "20");
        refresher.setRefreshing(true);

        ApiClient client = larderApplication.getApi();
        client.get(String.format("@me/folders/%s/", folderId), params, new FolderLinksResponseHandler(FolderActivity.this, folderId, refresher, larderApplication, offset));
    }

    void reloadLinks(String folderId) {
        loadLinks(folderId, 0);
    }

    /**
     * Points the link list at stored bookmarks whose parent is the current folder and sets the
     * total used for the load-more row. When nothing is stored yet, it fetches the first page from
     * the server.
     */
    final void updateLinks() {
        Realm rl = Realm.getDefaultInstance();
        RealmQuery<Bookmark> bookmarks = rl.where(Bookmark.class);
        bookmarks.equalTo("parent", currentFolder.getId());
        RealmResults<Bookmark> results = bookmarks.findAll().sort("created", Sort.DESCENDING);
        linkAdapter.updateData(results);
        linkAdapter.linkCount = currentFolder.getLinkCount();
        // Invalidating makes the ListView rebuild all rows instead of treating them as changed in
        // place.
        linkAdapter.notifyDataSetInvalidated();
        if(results.size() == 0) {
            reloadLinks(currentFolder.getId());
        }
    }

    /**
     * Fetches up to 200 folders in one request. The handler gets the drawer list to fill.
     */
    final void loadFolders() {
        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        LarderApplication larderApplication = (LarderApplication) this.getApplication();
        RequestParams params = new RequestParams("limit", "200");
        larderApplication.getApi().get("@me/folders/", params, new FolderLoadHandler(FolderActivity.this, drawerList, larderApplication));
    }

    /**
     * Fills the drawer header from the user cached in the application: the first name in one label
     * and the full name in the other. When there is no user, the labels are left unchanged.
     */
    final void showUserInfo() {
        DrawerLayout nav = (DrawerLayout) findViewById(R.id.drawer_layout);
        TextView username = (TextView) nav.findViewById(R.id.username);
        TextView userName = (TextView) nav.findViewById(R.id.user_name);

        UserAccount u = ((LarderApplication) this.getApplication()).currentUser;

        if(u != null) {
            username.setText(u.getFirstName());
            userName.setText(u.getFullName());
        }
    }

    /**
     * Fetches the current user with no request parameters. The handler is given the activity and
     * the application.
     */
    private void loadUser() {
        final LarderApplication larderApplication = (LarderApplication) this.getApplication();
        larderApplication.getApi().get("@me/user/", null, new UserLoadHandler(FolderActivity.this, larderApplication));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LarderApplication larderApplication =  (LarderApplication) this.getApplication();
        // Without a stored access token, login replaces this screen. The return after finish()
        // skips all view lookups, since no layout has been set.
        if(!larderApplication.isLoggedIn()) {
            final Intent nextIntent = new Intent(this, LoginActivity.class);
            startActivity(nextIntent);
            finish();
            return;
        }
        setContentView(R.layout.activity_folder);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        ImageButton settingsBtn = (ImageButton) drawer.findViewById(R.id.settings);
        settingsBtn.setOnClickListener(new ActionsMenuListener(this, larderApplication));

        toggle.syncState();

        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        // One default Realm instance feeds both adapters and the swipe-refresh listener.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Folder> folders = realm.where(Folder.class).findAll();
        folderAdapter = new FolderAdapter(folders);
        drawerList.setAdapter(folderAdapter);

        final ListView v = (ListView) findViewById(R.id.links);

        RealmQuery<Bookmark> bookmarks = realm.where(Bookmark.class);
        // The empty parent id picks only bookmarks with no folder, until a folder is chosen and
        // updateLinks replaces the data.
        bookmarks.equalTo("parent", "");
        RealmResults<Bookmark> results = bookmarks.findAll();
        linkAdapter = new LinkAdapter(results);
        v.setAdapter(linkAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this, drawerList, drawer));

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresher);
        refreshLayout.setColorSchemeColors(0xFF50BB77, 0xFFCDAA73);
        refreshLayout.setOnRefreshListener(new FolderRefreshListener(FolderActivity.this, realm));
        // One scroll-to-top listener is shared by the title, the subtitle and the adapter's data
        // observer.
        ScrollToTopClickListener scrolLClickListener = new ScrollToTopClickListener(FolderActivity.this, v);

        linkAdapter.registerDataSetObserver(new FolderDataObserver(FolderActivity.this, scrolLClickListener));

        // The saved position indexes the flattened, name-sorted folder list. It picks the same
        // folder only if that list is unchanged since saving, and nothing past the list's end.
        if(savedInstanceState != null && savedInstanceState.getInt("selectedFolderPos") < folderAdapter.getCount()) {
            // A bundle without the key reads as 0, so when folders exist it restores the first
            // one.
            selectedPosition = savedInstanceState.getInt("selectedFolderPos");
            currentFolder = folderAdapter.getItem(selectedPosition);
            drawerList.setSelection(selectedPosition);
            getSupportActionBar().setTitle(currentFolder.getName());
            setTitleClickListener(scrolLClickListener);
            // Links are loaded only after currentFolder is set, because updateLinks reads it.
            updateLinks();
        }
        // With stored folders but none current, the first one is selected after 200 ms. With no
        // stored folders, they are fetched and the drawer opens after 100 ms. When a
        // folder was restored, neither branch runs.
        if(currentFolder == null && folders.size() > 0) {
            new Handler().postDelayed(new DrawerSelectFirstRunnable(FolderActivity.this, drawer, drawerList), 200);
        } else if (folders.size() == 0) {
            loadFolders();
            new Handler().postDelayed(new DrawerOpenRunnable(FolderActivity.this, drawer), 100);
        }

        try {
            // Attaches the scroll-to-top listener to the toolbar text view held in field "mTitleTextView".
            // Reflection failures are only logged.
            Field field = Toolbar.class.getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            TextView textView = (TextView) field.get(findViewById(R.id.toolbar));
            textView.setOnClickListener(scrolLClickListener);
        } catch (IllegalAccessException e) {
            Log.e("toolbar", "couldn't get", e);
        } catch (NoSuchFieldException e) {
            Log.e("toolbar", "couldn't get", e);
        }
        // The user is fetched only when the application has none cached. Otherwise the drawer
        // header is filled right away.
        if(larderApplication.currentUser == null) {
            loadUser();
        } else {
            showUserInfo();
        }
    }

      @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.folder, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView =
                (SearchView) menu.findItem(R.id.search).getActionView();

        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint("Search title, tag, or URL...");
        searchView.setOnSearchClickListener(new SearchClickListener(FolderActivity.this));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add) {
            final Intent nextIntent = new Intent(FolderActivity.this, AddBookmarkActivity.class);
            startActivity(nextIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Drawer adapter that flattens the folder tree depth first. Each root, in name order, is
     * followed by its descendants, and each level is also in name order. Each folder's depth field
     * records how deep it is nested. Positions are indices into this flat list.
     */
    class FolderAdapter extends BaseAdapter {
        ArrayList<Folder> items;

        /**
         * Sets the depth, appends the folder, then recurses into its children, found by querying
         * the same results for a parent equal to this folder's id. Example: root A with children C
         * and B gives A at depth 0, then B and C at depth 1.
         */
        private void addWithChildren(Folder folder, RealmResults<Folder> folders, int indent) {
            folder.depth = indent;
            items.add(folder);
            RealmQuery<Folder> children = folders.where();
            children.equalTo("parent", folder.getId());
            RealmResults<Folder> kids = children.findAll();
            kids = kids.sort("name");
            for(Folder k : kids) {
                addWithChildren(k, folders, indent + 1);
            }
        }

        /**
         * Rebuilds the list from scratch. Only folders with a null parent start a branch, so a
         * folder whose parent id is not in the results never appears.
         */
        public void setFolders(RealmResults<Folder> folders) {
            items.clear();
            RealmQuery<Folder> parents = folders.where();
            // The cast picks the String overload of equalTo, since a bare null would match several
            // overloads.
            parents.equalTo("parent", (String) null);
            RealmResults<Folder> parentsList = parents.findAll();
            parentsList = parentsList.sort("name");
            for(Folder parent : parentsList) {
                addWithChildren(parent, folders, 0);
            }
            Log.d("folderListAdapter", items.toString());
        }

        public FolderAdapter(RealmResults<Folder> items) {
            super();
            this.items = new ArrayList<Folder>();
            setFolders(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Folder getItem(int item) {
            return items.get(item);
        }

        @Override
        public long getItemId(int item) {
            return item;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            final Folder item = getItem(position);
            ViewGroup itemView = (ViewGroup) getLayoutInflater().inflate(R.layout.folder_listitem, container, false);
            TextView label = (TextView) itemView.findViewById(R.id.label);
            label.setText(item.getName());
            TextView count = (TextView) itemView.findViewById(R.id.count);
            count.setText(String.format("%d", item.getLinkCount()));

            int color;
            // The colour value comes without '#', which is prepended here. A null value falls back
            // to grey.
            if(item.getColorOrDefault() != null) {
                color = Color.parseColor("#" + item.getColorOrDefault());
            } else {
                color = Color.GRAY;
            }
            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.getPaint().setColor(color);
            circle.setBounds(0, 0, 20, 20);
            View dot = itemView.findViewById(R.id.dot);
            dot.setBackground(circle);

            final Resources r = getResources();
            // 10sp in pixels is both the dot's size and the indent unit, and 6sp is its top
            // margin. Example: at 2 px per sp the unit is 20 px, so depth 2 gives a left margin of
            // 2 * 20 * 2 = 80 px.
            final int pixelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, r.getDisplayMetrics());
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, r.getDisplayMetrics());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pixelSize, pixelSize);
            // Indent the dot by the folder's nesting depth.
            params.setMargins(item.depth * pixelSize * 2, px, 0, 0);
            dot.setLayoutParams(params);

            return itemView;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("selectedFolderPos", selectedPosition);
        super.onSaveInstanceState(savedInstanceState);
    }

}
