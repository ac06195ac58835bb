/*
 * Lists the videos found under the app directory in a grid. An AsyncTask scans the directory off
 * the UI thread behind a spinner, then builds MyAlbumAdapter and sizes its cells for the current
 * orientation. The shared MainActivity.adsClass is shown or created on entry and again on back.
 */
package com.belrotor.testproject.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.testproject.Adapter.MyAlbumAdapter;
import com.belrotor.testproject.Constant;
import com.belrotor.testproject.Model.Album;
import com.belrotor.testproject.Other_Class.Glob;
import com.belrotor.testproject.R;
import com.belrotor.testproject.network.AdsClass;

import java.util.ArrayList;

public class MyCreationActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Public static, filled in onCreate from the display width after the load task has been
	 * started.
	 */
	public static int screenWidth;
	private ImageView ivBack;
	private ArrayList<Album> videoList;
	private MyAlbumAdapter videoListAdapter;
	private GridView gvMyAlbum;
	TextView tool_title;
	LinearLayout ads_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // Created before the task starts, because onPreExecute clears this list.
        videoList = new ArrayList<>();

        //applying font
        setMyFont(findViewById(android.R.id.content));
        //clear the file list
        Glob.fileList.clear();
        //bind views
        bindView();

        if (MainActivity.adsClass != null) {
            MainActivity.adsClass.showFbInterstitial();
            MainActivity.adsClass.loadFacebookNativeAd(ads_layout);
        }
        else {
            MainActivity.adsClass = new AdsClass(MyCreationActivity.this);
            MainActivity.adsClass.loadFacebookNativeAd(ads_layout);
            MainActivity.adsClass.loadFacebookFullscreenAds();
        }
        //creating an Async Task
        new AsyncTaskRunner().execute();

        // The task runs asynchronously, so this width can be set before or after the scan
        // finishes.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Does nothing until the adapter exists, which is why onPostExecute calls it last; for
     * example, 1080 px in portrait gives 360 px cells.
     */
    private void orientationBasedUI(int orientation) {
        final WindowManager window = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(metrics);
        int scaleWidth;
        if (videoListAdapter != null) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                scaleWidth = metrics.widthPixels / 3;
            } else {
                scaleWidth = metrics.widthPixels / 5;
            }

            videoListAdapter.setLayoutParams(scaleWidth);
        }
    }

    /*method to bind all views*/
    private void bindView() {
    	ads_layout = findViewById(R.id.ads_layout);


        tool_title = findViewById(R.id.tool_title);
        tool_title.setText("My Creation");
		ivBack = findViewById(R.id.back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		gvMyAlbum = findViewById(R.id.gvMyAlbum);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {

		// An interstitial shows or the ad object is created, and then the activity always finishes
		// through super.
		if (MainActivity.adsClass != null) {
			MainActivity.adsClass.showFbInterstitial();
		}
		else {
			MainActivity.adsClass = new AdsClass(MyCreationActivity.this);
			MainActivity.adsClass.loadFacebookFullscreenAds();
		}

		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Its String parameter, progress and result types carry no data; doInBackground returns null.
	 */
	private class AsyncTaskRunner extends AsyncTask<String, String, String> {
	private ProgressDialog progress;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progress = new ProgressDialog(MyCreationActivity.this);
		progress.setMessage("Loading...");
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Clearing happens on the UI thread before the spinner shows, and the background step then
		// replaces the list entirely.
		videoList.clear();
		progress.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// Reassigns the field from the background thread; onPostExecute reads it on the UI thread
		// after this returns.
		videoList = Glob.getfile(Constant.APP_DIRECTORY, "video");
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		// The spinner closes before the adapter is built, so no dialog is left open once the grid
		// fills.
		progress.dismiss();
		videoListAdapter = new MyAlbumAdapter(videoList,MyCreationActivity.this);
		gvMyAlbum.setAdapter(videoListAdapter);
		orientationBasedUI(getResources().getConfiguration().orientation);
		}
	}

}
