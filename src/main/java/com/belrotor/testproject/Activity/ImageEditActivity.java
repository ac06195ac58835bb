/*
 * Shows the images the user picked in a three-column grid and lets them drag cells to reorder
 * them. It also lets them choose square or original framing through the static Constant.IS_SCALE
 * flag, which both selectors change before redrawing the grid. Reorders go to the adapter's swap
 * and are recorded in MyApplication.min_pos and isBreak. On done, the screen either returns a
 * result to the screen that launched it with the preview extra or opens PreviewActivity as a fresh
 * task. onCreate needs bindView before the ad calls and init, because both use the views it looks
 * up. The adapter is attached only after a delay while a progress dialog covers the screen.
 */
package com.belrotor.testproject.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.testproject.Adapter.ImageEditAdapter;
import com.belrotor.testproject.Constant;
import com.belrotor.testproject.Other_Class.MyApplication;
import com.belrotor.testproject.R;
import com.belrotor.testproject.network.AdsClass;

public class ImageEditActivity extends BaseActivity {

    public static final String EXTRA_FROM_PREVIEW = "extra_from_preview";
    TextView txt_square;
    TextView txt_original;
    LinearLayout ads_layout;
    LinearLayout original_select;
    LinearLayout square_select;
    ImageView done;
    ImageView back;
    TextView tool_text;
    private RecyclerView rvSelectedImages;
    private ImageEditAdapter imageEditAdapter;
    private MyApplication application;
    private ProgressDialog progressDialog;
    /**
     * Decides which path done() takes; it is set from Constant.EXTRA_FROM_PREVIEW in onCreate.
     */
    public boolean isFromPreview = false;

    /**
     * Drag callback for the grid. Cells can be dragged in all four directions, and no swipe
     * directions are enabled, so onSwiped has nothing to do.
     */
    ItemTouchHelper.Callback _ithCallback = new ItemTouchHelper.Callback() {

        // refresh the grid once the drag has ended
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                imageEditAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // onMove always returns true, so this runs each time the dragged cell passes over
            // another one. A long drag therefore becomes a series of adjacent swaps, using current
            // adapter positions.
            imageEditAdapter.swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());

            // min_pos keeps the lowest position touched by any drag so far and is never raised
            // here. For example, a move from 4 to 2 with min_pos 7 sets it to 2.
            application.min_pos = Math.min(application.min_pos, Math.min(fromPos, toPos));
            MyApplication.isBreak = true;

        }

        //defines the enabled move directions in the dragging state.
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }

    };

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_movie_album);
        // Runs after setContentView so the inflated tree exists, and after super.onCreate so the
        // cached typeface is set.
        setMyFont(findViewById(android.R.id.content));
        // Each time this screen opens it starts in square mode, matching the square selector.
        Constant.IS_SCALE = true;
        isFromPreview = getIntent().hasExtra(Constant.EXTRA_FROM_PREVIEW);
        Toast.makeText(this,"Hold and move to arrange images", Toast.LENGTH_LONG).show();
        application = MyApplication.getInstance();
        // Only done() clears this flag, so leaving with back keeps edit mode on.
        application.isEditModeEnable = true;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Images");
        progressDialog.setTitle("Please Wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
        bindView();

        // Reuses the ad helper stored on MainActivity. If none exists, one is created bound to
        // this activity, and the native and full-screen ads start loading.
        if(MainActivity.adsClass!=null) {
            MainActivity.adsClass.showFbInterstitial();
            MainActivity.adsClass.loadFacebookNativeAd(ads_layout);
        }else{
            MainActivity.adsClass=new AdsClass(this);
            MainActivity.adsClass.loadFacebookNativeAd(ads_layout);
            MainActivity.adsClass.loadFacebookFullscreenAds();
        }
        // Must follow bindView, since init uses rvSelectedImages and the two selector layouts.
        init();
        addListener();
    }

    private void loadAd() {
        loadPreview();
    }


    private void bindView() {
        ads_layout = findViewById(R.id.ads_layout);
        square_select = findViewById(R.id.square_select);
        original_select = findViewById(R.id.original_select);
        tool_text = findViewById(R.id.tool_title);
        tool_text.setText("Photos");
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        back.setVisibility(View.VISIBLE);
        done.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditActivity.this.onBackPressed();
            }
        });
        txt_original = findViewById(R.id.txt_original);
        txt_square = findViewById(R.id.txt_square);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        rvSelectedImages = findViewById(R.id.rvVideoAlbum);
    }

    private void init() {
        // The grid always has three columns. Orientation only changes the cell size set through
        // orientationBasedUI.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        imageEditAdapter = new ImageEditAdapter(this);
        // Runs after the adapter exists, because orientationBasedUI does nothing while
        // imageEditAdapter is null.
        orientationBasedUI(getResources().getConfiguration().orientation);
        rvSelectedImages.setLayoutManager(gridLayoutManager);
        rvSelectedImages.setItemAnimator(new DefaultItemAnimator());

        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                rvSelectedImages.setAdapter(imageEditAdapter);
                progressDialog.dismiss();
            }
        };

        // The adapter is attached and the dialog is dismissed together after a fixed 3000 ms. The
        // touch helper below is attached at once, before the grid has any items.
        handler.postDelayed(runnable, 3000);
        new ItemTouchHelper(_ithCallback).attachToRecyclerView(rvSelectedImages);
        original_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Original framing: the colors switch to highlight this selector, and every cell
                // is redrawn so it reads the new flag.
                Constant.IS_SCALE = false;
                txt_square.setTextColor(getResources().getColor(android.R.color.white));
                txt_original.setTextColor(getResources().getColor(R.color.selected_text_color));
                imageEditAdapter.notifyDataSetChanged();
            }
        });
        square_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.IS_SCALE = true;
                txt_original.setTextColor(getResources().getColor(android.R.color.white));
                txt_square.setTextColor(getResources().getColor(R.color.selected_text_color));
                imageEditAdapter.notifyDataSetChanged();

            }
        });

    }


    /**
     * The cell size is the screen width divided by 3 in portrait and by 5 in landscape. For
     * example, 1080 px in portrait gives 360 px cells. The column count stays at 3 in both
     * orientations.
     */
    private void orientationBasedUI(int orientation) {
        final WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        if (imageEditAdapter != null) {
            int size = orientation == Configuration.ORIENTATION_PORTRAIT ? metrics.widthPixels / 3 : metrics.widthPixels / 5;
            imageEditAdapter.setLayoutParams(size);

        }
    }

    private void addListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every cell each time the screen returns to the foreground.
        if (imageEditAdapter != null) {
            imageEditAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Edit mode ends here on both paths.
     */
    private void done() {
        application.isEditModeEnable = false;
        // From preview: returns RESULT_OK with Constant.Data set to true, and also finishes the
        // ImageList screen held in its static field, if one is present.
        if (isFromPreview) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(Constant.Data, true);
            Intent returnIntent = new Intent();
            returnIntent.putExtras(bundle);
            setResult(RESULT_OK, returnIntent);
            finish();
            if (ImageList.imageList != null) {
                ImageList.imageList.finish();
            }
        } else {
            loadPreview();
        }

    }

    /**
     * Starts PreviewActivity with sticker and audio extras reset to empty or false. The new-task
     * and clear-task flags remove the existing stack, so PreviewActivity becomes the only
     * activity.
     */
    private void loadPreview() {
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("sticker_applied", false);
        intent.putExtra("sticker_path", "");
        intent.putExtra("audio_path", "");
        intent.putExtra("audio_added", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The shared ad helper shows its interstitial, or is created here and starts loading one,
        // before the normal back navigation runs.
        if(MainActivity.adsClass!=null)
        {
            MainActivity.adsClass.showFbInterstitial();
        }else{
            MainActivity.adsClass=new AdsClass(this);
            MainActivity.adsClass.loadFacebookFullscreenAds();
        }
        super.onBackPressed();
    }
}
