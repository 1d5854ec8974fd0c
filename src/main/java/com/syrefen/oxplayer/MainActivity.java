/*
 * Main screen of a video player. onCreate reads the video rows from the device media store and
 * keeps those that pass a name and duration filter. From them it builds a flat list of VideoItem
 * records and a map of parent folders with video counts. The pager adapter hands the list to the
 * first tab and the folder collection to the second through fragment arguments. It also keeps a
 * position-indexed record of live fragments, so the activity can reach them, for example to let
 * the folder tab consume the back press. The options menu opens an external page, preferring an
 * installed app and falling back to a web address.
 */
package com.syrefen.oxplayer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrefen.oxplayer.model.FolderCollection;
import com.syrefen.oxplayer.model.FolderInfo;
import com.syrefen.oxplayer.model.VideoItem;
import com.syrefen.oxplayer.util.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity {

    private ViewPager viewPager;
    /**
     * Web address used whenever the app link can't be used: the package is missing or disabled, an
     * error occurs while checking, or no activity handles the app link.
     */
    private String facebookUrl = "https://www.facebook.com/examplepage/";

    /**
     * 0 is the all-videos tab and 1 the folder tab, following the order the tabs are added in
     * onCreate.
     */
    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    /**
     * Returns true only when the package is installed and its enabled flag is set. A missing
     * package raises NameNotFoundException, which is caught, and false is returned.
     */
    private boolean isPackageEnabled(String packageName) {
        PackageManager pm = getPackageManager();

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            return ai.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Only builds the intent: the app link when the package is enabled, otherwise the web link,
     * and the web link too if any exception occurs. Failure to launch is handled in
     * onOptionsItemSelected.
     */
    private Intent createFacebookIntent() {
        try {
            if (isPackageEnabled("com.facebook.katana")) {
                return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "YOUR_FACEBOOK_PAGE_ID"));
            } else {
                return new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
            }
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
        }
    }

    public Fragment getVideoFragment() {
        return this.pagerAdapter.getVideoFragment();
    }

    public Fragment getFolderFragment() {
        return this.pagerAdapter.getFolderFragment();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment=getFolderFragment();
        // The press is consumed only when the folder tab's fragment is live, is exactly
        // FolderListFragment (getClass().equals rejects subclasses), and popVideoList() returns
        // true. Otherwise the default back behaviour runs.
        if(fragment!=null&&fragment.getClass().equals(FolderListFragment.class)&&((FolderListFragment)fragment).popVideoList())
            return;

       super.onBackPressed();
    }

    private SectionsPagerAdapter pagerAdapter;
    /**
     * Filled in onCreate and read by getItem when a page is first created.
     */
    private ArrayList<VideoItem> videos;

    private FolderCollection folders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView)toolbar.findViewById(R.id.toolbar_title)).setTypeface(Typeface.createFromAsset(getAssets(),"good times rg.ttf"));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.all_videos)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.folder_view)));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The page count comes from the two tabs added above, so the pages match the tabs one to
        // one.
        pagerAdapter = new SectionsPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);

        // Links the two both ways: swiping updates the selected tab, and tapping a tab moves the
        // pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



        Uri collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // This order fixes the cursor indices used below: 0 name, 1 duration, 2 id, 3 file path, 4
        // size, 5 width, 6 height, 7 date added. Reordering it breaks every get call.
        String[] projection = new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATE_ADDED};

        // With no selection and no sort order, every row comes back in the provider's default
        // order. A null cursor leaves the list and the folder map empty.
        Cursor cursor=getContentResolver().query(collection,  projection, null, null, null);
        videos = new ArrayList<VideoItem>();
        VideoItem item;
        HashMap<String,FolderInfo> folderPaths= new HashMap<>();
        if(cursor!=null){
            while (cursor.moveToNext()){
                // The unbraced ifs nest, so a row is kept only when its name is non-null, the name
                // does not end in ".mkv", and the duration is non-zero. The suffix check is
                // case-sensitive, so "a.MKV" is kept.
                if(cursor.getString(0)!=null)
                    if(!cursor.getString(0).endsWith(".mkv"))
                if(cursor.getLong(1)!=0) {
                    item = new VideoItem();
                    item.setName(cursor.getString(0));
                    item.setDurationMs(cursor.getLong(1));
                    item.setFormattedDuration(FormatUtils.formatDuration(cursor.getLong(1)));
                    item.setId(cursor.getLong(2));
                    item.setPath(cursor.getString(3));
                    item.setSizeBytes(cursor.getLong(4));
                    item.setFormattedSize(FormatUtils.formatSize(cursor.getLong(4),true));
                    // Gives "1920x1080" when both sides are positive, otherwise "".
                    if(cursor.getInt(5)>0&&cursor.getInt(6)>0){
                        item.setResolution(cursor.getInt(5)+"x"+cursor.getInt(6));
                    }else {
                        item.setResolution("");
                    }

                    // Landscape only when width > height. Square or unknown sizes get portrait.
                    if(cursor.getInt(5)>cursor.getInt(6)){
                        item.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
                    }else {
                        item.setOrientation(Configuration.ORIENTATION_PORTRAIT);
                    }
                    item.setDateAdded(cursor.getLong(7));
                   if(item.getName()!=null) videos.add(item);
                   // Groups videos by the parent directory of the column 3 path. For
                   // "/sdcard/Movies/a.mp4" the key is "/sdcard/Movies", the name is "Movies" and
                   // the count is 1. A second file there raises the count to 2.
                   File f= new File(cursor.getString(3));
                   FolderInfo info;
                   if(!folderPaths.containsKey(f.getParent())){
                       String[] arr=f.getParent().split("/");
                       info= new FolderInfo();
                       info.setName(arr[arr.length-1]);
                       info.setPath(f.getParent());
                       info.setVideoCount(1);
                       folderPaths.put(info.getPath(),info);
                   }else{
                       info=folderPaths.get(f.getParent());
                       info.setVideoCount(info.getVideoCount()+1);
                   }

                   folderPaths.put(info.getPath(),info);
                }
            }
            cursor.close();

        }
        // Built even when the cursor was null, so the folder tab always receives a collection,
        // empty or not.
        folders=new FolderCollection();
        folders .setFolders(folderPaths);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // The only item handled here. Returning false for any other item leaves it to default
       // handling.
       if(item.getItemId()==R.id.action_fb) {
            try{
                Intent intent=createFacebookIntent();
                startActivity(intent);
            } catch (ActivityNotFoundException anf){
                // Falls back to the web address when no installed activity handles the app link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
            }
            return true;
        }
        return false;
    }


    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        int pageCount;
        /**
         * Live fragments keyed by pager position, filled in instantiateItem and cleared in
         * destroyItem.
         */
        SparseArray<Fragment> fragments;

        public SectionsPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
            fragments = new SparseArray<>();

        }

        /**
         * size() counts entries, not keys, so if only position 1 is held, get(0) returns null. The
         * folder getter needs both entries present.
         */
        private Fragment getVideoFragment() {
            if (this.fragments.size() > 0) {
                return this.fragments.get(0);
            }
            return null;
        }

        private Fragment getFolderFragment() {
            if (this.fragments.size() > 1) {
                return this.fragments.get(1);
            }
            return null;
        }

        /**
         * Builds a fresh fragment whose arguments hold videos or folders as they are at call time,
         * so those fields must be filled before pages are first created. Positions beyond 1 get
         * null.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    VideoListFragment videoListFragment = new VideoListFragment();
                    Bundle args = new Bundle();
                    args.putParcelableArrayList("list", videos);
                    videoListFragment.setArguments(args);
                    return videoListFragment;
                case 1:
                    FolderListFragment folderListFragment = new FolderListFragment();
                    Bundle folderArgs = new Bundle();
                    folderArgs.putParcelable("data", folders);
                    folderListFragment.setArguments(folderArgs);
                    return folderListFragment;
                default:
                    return null;

            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment already held by the manager instead of calling
            // getItem. Recording the result here covers both cases.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            this.fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return pageCount;
        }


    }
}
