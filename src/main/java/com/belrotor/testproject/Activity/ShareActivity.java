/*
 * Plays the newly made video on a loop and offers share targets for it. Playback uses the
 * video_path intent extra, while every share attaches the file named by Glob.strSaveVideo. Done
 * clears the selection state in MyApplication and restarts MainActivity in a fresh task. Back
 * restores two flags from Constant before leaving.
 */
package com.belrotor.testproject.Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.belrotor.testproject.Constant;
import com.belrotor.testproject.Other_Class.Glob;
import com.belrotor.testproject.Other_Class.MyApplication;
import com.belrotor.testproject.R;
import com.belrotor.testproject.network.AdsClass;
import com.belrotor.testproject.service.ImageCreatorService;

import java.io.File;

public class ShareActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView back, done;
	private LinearLayout ivWhatsApp, ivSave, ivMessanger, ivInstagram, ivShareMore;
	private LinearLayout llTwitter, ivTwitter, ivFacebook, ivHike;
	private VideoView vvCreatedVideo;
	private String strSavedVideo;
	TextView tool_title;
	LinearLayout ads_layout;
	String video_path;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity_share);
		setMyFont(findViewById(android.R.id.content));
		// Read once at creation; each share intent attaches this path as a file URI.
		strSavedVideo = Glob.strSaveVideo;
		// Used only for playback here.
		video_path = getIntent().getStringExtra("video_path");
		//binding views
		bindView();
	}

	/**
	 * method to bind all views
	 * */
	private void bindView()
	{  	ads_layout = findViewById(R.id.ads_layout);

		if (MainActivity.adsClass != null) {
			MainActivity.adsClass.loadFacebookNativeAd(ads_layout);
			MainActivity.adsClass.showFbInterstitial();
		}
		else {
			MainActivity.adsClass = new AdsClass(ShareActivity.this);
			MainActivity.adsClass.loadFacebookFullscreenAds();
			MainActivity.adsClass.loadFacebookNativeAd(ads_layout);
		}

		vvCreatedVideo = findViewById(R.id.vvCreatedVideo);
		vvCreatedVideo.setVideoURI(Uri.parse(video_path));
		vvCreatedVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// Playback starts as soon as the player is prepared, without user input.
				mp.start();
			}
		});

		vvCreatedVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// Seeking to 0 and restarting on completion makes the video loop until the screen
				// closes.
				vvCreatedVideo.seekTo(0);
				vvCreatedVideo.start();
			}
		});

		back = findViewById(R.id.back);
		done = findViewById(R.id.done);
		// The toolbar's done button shows a cancel icon, and its click restarts MainActivity.
		done.setImageResource(R.drawable.ic_cancel);
		done.setVisibility(View.VISIBLE);

		tool_title = findViewById(R.id.tool_title);
		tool_title.setText("Share & Share");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		done.setOnClickListener(this);
		ivWhatsApp = findViewById(R.id.llWhatsApp);
		ivWhatsApp.setOnClickListener(this);
		ivSave = findViewById(R.id.llSave);
		ivSave.setOnClickListener(this);
		llTwitter = findViewById(R.id.llTwitter);
		llTwitter.setOnClickListener(this);
		ivMessanger = findViewById(R.id.llMessanger);
		ivMessanger.setOnClickListener(this);
		ivTwitter = findViewById(R.id.llMessanger);
		ivTwitter.setOnClickListener(this);
		ivFacebook = findViewById(R.id.llFacebook);
		ivFacebook.setOnClickListener(this);
		ivInstagram = findViewById(R.id.llInstagram);
		ivInstagram.setOnClickListener(this);
		ivHike = findViewById(R.id.llHike);
		ivHike.setOnClickListener(this);
		ivShareMore = findViewById(R.id.llMore);
		ivShareMore.setOnClickListener(this);

	}
	
	/**
	 * method to perform back button actions
	 * */
	@Override
	public void onBackPressed()
	{
		if (MainActivity.adsClass != null) {
			MainActivity.adsClass.showFbInterstitial();
		}
		else {
			MainActivity.adsClass = new AdsClass(ShareActivity.this);
			MainActivity.adsClass.loadFacebookFullscreenAds();
		}
	     // Resets the audio and image-complete flags to their Constant defaults before the
	     // activity finishes.
	     MyApplication.myApplication.isFromSdCardAudio=Constant.IsFromSdCardvalue;
		 ImageCreatorService.isImageComplate=Constant.IsImageComplatevalue;
	     super.onBackPressed();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Built on every click, including back and done, which ignore it; the app-specific cases
		// below only add a target package.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("video/*");
		shareIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name+ " Created By : " + Glob.app_link);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(strSavedVideo)));
		switch (view.getId()) {
        	case R.id.back:
        		onBackPressed();
        		break;
        	case R.id.done:
        		// Frame -1, the cleared video images and the cleared selection reset the shared
        		// state; NEW_TASK with CLEAR_TASK starts MainActivity as the root of a new task
        		// and removes the earlier screens.
        		MyApplication.myApplication.setFrame(-1);
        		MyApplication.myApplication.videoImages.clear();
        		MyApplication.myApplication.clearAllSelection();
				Intent intent = new Intent(ShareActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
	        	finish();
        		break;
        	case R.id.llWhatsApp:
        		// With a package set, startActivity throws when that app is missing; the catch
        		// turns this into a toast.
        		try {
				  	shareIntent.setPackage("com.whatsapp");
					startActivity(shareIntent);
				} catch (Exception e) {
					Toast.makeText(ShareActivity.this, "WhatsApp doesn't installed",Toast.LENGTH_LONG).show();
				}
        		break;
        	case R.id.llSave:
				// Save writes nothing: it shows or prepares an interstitial and then reports that
				// the file is already saved.
				if (MainActivity.adsClass != null) {
					MainActivity.adsClass.displayFbInterstitial();
				}
				else {
					MainActivity.adsClass = new AdsClass(ShareActivity.this);
					MainActivity.adsClass.loadFacebookFullscreenAds();
				}
				Toast.makeText(ShareActivity.this, "File already Save",Toast.LENGTH_LONG).show();
        		break;
        	case R.id.llTwitter:
        		try {
				  	shareIntent.setPackage("com.twitter.android");
					startActivity(shareIntent);
				} catch (Exception e) {
					Toast.makeText(ShareActivity.this, "Twitter doesn't installed",Toast.LENGTH_LONG).show();
				}
        		break;
        	case R.id.llMessanger:
        		try {
				  	shareIntent.setPackage("com.facebook.orca");
					startActivity(shareIntent);
				} catch (Exception e) {
					Toast.makeText(ShareActivity.this, "Messanger doesn't installed",Toast.LENGTH_LONG).show();
				}
        		break;
        	case R.id.llFacebook:
        		try {
				  	shareIntent.setPackage("com.facebook.katana");
					startActivity(shareIntent);
				} catch (Exception e) {
					Toast.makeText(ShareActivity.this, "Facebook doesn't installed",Toast.LENGTH_LONG).show();
				}
        		break;
        	case R.id.llInstagram:
        		try {
				  	shareIntent.setPackage("com.instagram.android");
					startActivity(shareIntent);
				} catch (Exception e) {
					Toast.makeText(ShareActivity.this, "Instagram doesn't installed",Toast.LENGTH_LONG).show();
				}
        		break;
        	case R.id.llHike:
        		try {
				  	shareIntent.setPackage("com.bsb.hike");
					startActivity(shareIntent);
				} catch (Exception e) {
					Toast.makeText(ShareActivity.this, "Hike doesn't installed",Toast.LENGTH_LONG).show();
				}
        		break;
        	case R.id.llMore:
        		// Builds a second intent with no package and opens it through a chooser, so the
        		// system lists every app that accepts the share.
        		final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    			sharingIntent.setType("video/*");
    			sharingIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name+ " Create By : " + Glob.app_link);
    			sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(strSavedVideo)));
    			startActivity(Intent.createChooser(sharingIntent, "Share Image using"));
        		break;
    	}
	}
}
