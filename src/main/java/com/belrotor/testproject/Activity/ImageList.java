/*
 * Runs a two-step picker in which the user chooses an album and then taps photos into a selection.
 * The selection is kept in MyApplication and shown in horizontal strips. Album and photo views are
 * inflated in turn into one container, while the toolbar, the Next button and home_selected_list
 * stay in the activity layout. Next opens ImageEditActivity only when at least two images are
 * selected. The ad object in MainActivity.adsClass is created on first need and reused on every
 * entry and every back step from the grid.
 */
package com.belrotor.testproject.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.testproject.Adapter.AlbumAdapterById;
import com.belrotor.testproject.Adapter.ImageByAlbumAdapter;
import com.belrotor.testproject.Adapter.TestAdapter;
import com.belrotor.testproject.Constant;
import com.belrotor.testproject.Interfaces.OnItemClickListner;
import com.belrotor.testproject.Other_Class.MyApplication;
import com.belrotor.testproject.R;
import com.belrotor.testproject.network.AdsClass;

/**
 * Screen with two states swapped inside Linear_inflate: an album list, and a photo grid for one
 * album. The isPhotoGridShown flag records which state is showing.
 */
public class ImageList extends BaseActivity
{
    /**
     * Container whose only child is replaced on each state change, so views found inside an
     * earlier child are detached afterwards.
     */
    LinearLayout Linear_inflate;
    /**
     * Public static and reassigned in every onCreate, so it always points to the adapter of the
     * latest ImageList.
     */
    public static ImageByAlbumAdapter albumImagesAdapter;
    private AlbumAdapterById albumAdapter;
    /**
     * Set to the newest instance in onCreate; it is a static reference to the activity.
     */
    public static ImageList imageList;
    ImageView img_next, back;
    RecyclerView recyclerView, select_list, home_selected_list, selected_list;
    TextView tool_title;
    RelativeLayout selected_view;
    LinearLayout ads_layout;
    private TestAdapter selectedAdapter;
    /**
     * Made visible in bindViews; its text is not set anywhere in this class.
     */
    public static TextView image_count;
    /**
     * Copied into selectedAdapter in onCreate, and it also decides which branch of the Next click
     * runs.
     */
    public boolean isFromPreview = false;


    /**
     * Set true by an album click and back to false by onBackPressed; onBackPressed reads it to
     * pick its branch.
     */
    Boolean isPhotoGridShown = false;

    /**
     * Perform back button actions
     */
    @Override
    public void onBackPressed() {

        // From the photo grid, back returns to the album list instead of leaving the screen.
        if (isPhotoGridShown){
            // An existing ad object shows its interstitial; otherwise one is created and its
            // full-screen ad loaded, so a later back can show it.
            if (MainActivity.adsClass != null) {
                MainActivity.adsClass.showFbInterstitial();
            }
            else {
                MainActivity.adsClass = new AdsClass(ImageList.this);
                MainActivity.adsClass.loadFacebookFullscreenAds();
            }
            LayoutInflater li = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            tool_title.setText("Select Album");
            // The list layout is inflated again because removeAllViews detached the earlier one;
            // reusing albumAdapter keeps the album data.
            View child = li.inflate(R.layout.list_view, null);
            Linear_inflate.removeAllViews();
            Linear_inflate.addView(child);
            // The activity-wide lookup finds image_albums because the new child was attached on
            // the line above.
            recyclerView = findViewById(R.id.image_albums);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(albumAdapter);
            isPhotoGridShown = false;

        }else{

            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_list);
        // Only the presence of the extra counts; its boolean value is never read.
        isFromPreview=getIntent().hasExtra(Constant.EXTRA_FROM_PREVIEW);
        imageList = this;

        //        applying font
        setMyFont(findViewById(android.R.id.content));
        // The adapters must exist before orientationBasedUI, which does nothing while
        // albumImagesAdapter is null, and before bindViews, which attaches them.
        albumAdapter = new AlbumAdapterById(this);
        albumImagesAdapter = new ImageByAlbumAdapter(this);
        selectedAdapter = new TestAdapter(this);
        selectedAdapter.isFromPreview = isFromPreview;
        orientationBasedUI(getResources().getConfiguration().orientation);

        bindViews();

        if (MainActivity.adsClass != null) {
            MainActivity.adsClass.showFbInterstitial();
            MainActivity.adsClass.loadFacebookNativeAd(ads_layout);
        }
        else {

            MainActivity.adsClass = new AdsClass(ImageList.this);
            MainActivity.adsClass.loadFacebookNativeAd(ads_layout);
            MainActivity.adsClass.loadFacebookFullscreenAds();
        }

        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With one selected image the toast shows; with two or more the edit screen opens,
                // and when started from preview the same intent also becomes this activity's
                // RESULT_OK result.
                if(isFromPreview && (MyApplication.myApplication.getSelectedImages().size() >= 2)) {
                    Intent intent = new Intent(ImageList.this, ImageEditActivity.class);
                    intent.putExtra(Constant.EXTRA_FROM_PREVIEW,true);

                    startActivity(intent);
                    setResult(RESULT_OK,intent);
                }
               else if(MyApplication.myApplication.getSelectedImages().size() >= 2) {
                    startActivity(new Intent(ImageList.this, ImageEditActivity.class));
                }
                else
                {
                    Toast.makeText(ImageList.this, "Please add atleast 2 images", Toast.LENGTH_SHORT).show();
                }
            }
        });




        // The clicked item is not read; every album click swaps in the same photo grid bound to
        // albumImagesAdapter.
        albumAdapter.setOnItemClickListner(new OnItemClickListner<Object>() {
            @Override
            public void onItemClick(View view, Object item)
            {
                isPhotoGridShown = true;
                tool_title.setText("Select Photo");
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View child = li.inflate(R.layout.select_image, null);
                Linear_inflate.removeAllViews();
                Linear_inflate.addView(child);

                // selected_view is looked up only here, which is why hideView must null-check it
                // before the grid has been shown.
                selected_view = child.findViewById(R.id.selected_view);
                select_list = child.findViewById(R.id.select_list);
                selected_list = child.findViewById(R.id.selected_list);


                // Three columns in portrait and five in landscape, matching the item widths that
                // orientationBasedUI sets.
                select_list.setLayoutManager(new GridLayoutManager(getApplicationContext(),
                        getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 5));
                select_list.setItemAnimator(new DefaultItemAnimator());
                select_list.setAdapter(albumImagesAdapter);


                selected_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                selected_list.setItemAnimator(new DefaultItemAnimator());
                // selectedAdapter also backs home_selected_list, so a single notify refreshes both
                // strips.
                selected_list.setAdapter(selectedAdapter);

            }
        });

        albumImagesAdapter.setOnItemClickListner(new OnItemClickListner<Object>()
        {
            @Override
            public void onItemClick(View view, Object item)
            {
                // After a photo tap the strips redraw and the home strip scrolls to its last item,
                // which is index count minus one.
                selectedAdapter.notifyDataSetChanged();
                home_selected_list.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
            }
        });

    }

    /**
     * Cell width is the screen width split into grid columns with integer division: 1080 px in
     * portrait gives 360, and 1920 px in landscape gives 384.
     */
    private void orientationBasedUI(int orientation) {
        final WindowManager window = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(metrics);
        int scaleWidth;
        if (albumImagesAdapter != null) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                scaleWidth = metrics.widthPixels / 3;
            } else {
                scaleWidth = metrics.widthPixels / 5;
            }

            albumImagesAdapter.setLayoutParams(scaleWidth);
        }
    }





    private void bindViews() {

        Linear_inflate = findViewById(R.id.album_view);
        ads_layout = findViewById(R.id.ads_layout);

        img_next = findViewById(R.id.img_next);
        // Inflates the album list as the starting state, the same way onBackPressed does later.
        LayoutInflater li = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        back = findViewById(R.id.back);

        tool_title = findViewById(R.id.tool_title);
        image_count = findViewById(R.id.image_count);
        image_count.setVisibility(View.VISIBLE);
        tool_title.setText("Select Album");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View child = li.inflate(R.layout.list_view, null);
        Linear_inflate.removeAllViews();
        Linear_inflate.addView(child);

        recyclerView = findViewById(R.id.image_albums);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(albumAdapter);

        // home_selected_list lives outside the swapped container, so it survives every state
        // change.
        home_selected_list = findViewById(R.id.home_selected_list);
        home_selected_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        home_selected_list.setItemAnimator(new DefaultItemAnimator());
        home_selected_list.setAdapter(selectedAdapter);

    }

    public void hideView() {
        if (selected_view != null) {
            selected_view.setVisibility(View.GONE);
        }
    }
}
