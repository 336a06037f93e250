/*
 * Loads one photo, fits it to the screen and lets the user place sticker views over it, then save
 * or share the combined layout. onCreate reads the request code and finds the photo's orientation,
 * which picks the portrait or landscape layout and sets the stored screen size. Decoding, rotating
 * and scaling the photo all read that screen size, so it must be set before loadPhoto or
 * loadPhotoFromPath runs. The sticker list, the selected index, the panels and the tool buttons
 * are static so that static helpers and each StickerView can reach them. A second Editor instance
 * listens to the accelerometer for shakes, and interstitial ads are shown after leaving, saving or
 * sharing.
 */
package com.evlalor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.CustomComponents.HorizontalListView;
import com.CustomComponents.StickerView;
import com.CustomComponents.TutorialPagerAdapter;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.kaya.cute.photo.stickers.forgirls.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Editor extends Activity implements SensorEventListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener
{

	/**
	 * Set in onCreate and handed to every new StickerView as its owning editor.
	 */
	static Editor instance;
	/**
	 * Static so the static hideTutorial can hide it without an Editor reference.
	 */
	private static RelativeLayout tutorialLayout;
	
	private Bitmap photoBitmap;
	private static ImageView decoButton,txtButton,fxButton;
	private static ImageView twitterButton,facebookButton,instagramButton,deleteButton,animCategoryButton,heartsCategoryButton,miscCategoryButton,
	ribbonCategoryButton,cakeCategoryButton,starsCategoryButton,flowersCategoryButton,bringToFrontButton;
	private ImageView photoView,saveButton,shareButton;
	
	private static RelativeLayout stickersLayout;
	
	private Animation showFacebookAnim,showTwitterAnim,showInstagramAnim;
	private Animation hideFacebookAnim,hideTwitterAnim,hideInstagramAnim;
	
	/**
	 * Set in onCreate from the display metrics. Height is kept at least equal to width in the
	 * portrait layout, and the reverse in landscape.
	 */
	private static int screenHeight = 0;
	private static int screenWidth = 0;
	
	private String imagePath;
	
	private Matrix transformMatrix = new Matrix();
	private Matrix baseMatrix = new Matrix();
	
	private static ListView effectsListView;
	private static HorizontalListView effectsHorizontalList;
	
	/**
	 * Any sticker change sets this false and a save sets it true. While it is false, a back press
	 * shows the save-changes dialog instead of leaving.
	 */
	public static boolean isSaved = true;
	/**
	 * Holds 3 while the share chooser is open. onResume sees the 3, counts an ad view and sets it
	 * back to 0.
	 */
	public static int activityResultState = 0;

	/**
	 * Number of stickers placed. It is also passed as the number of each new sticker, so a
	 * sticker's number equals its index in stickerViews.
	 */
	private static int stickerCount = 0;

	Point touchStart = new Point();
	/**
	 * Holds 3 after a press on a view whose id is 1 to 100, and 5 after a press on any other view.
	 * It becomes 4 once a press at 3 moves more than 10 px right and 5 px down, and 0 on release.
	 */
	int touchState = 0;
	/**
	 * Index into stickerViews of the selected sticker, or -1 when nothing is selected.
	 */
	private static int selectedIndex = -1;

	public boolean shareMenuOpen = false;
	
	private static LinearLayout categoriesLayout;
	
	/**
	 * 1 when the final photo bitmap is wider than tall, otherwise 0.
	 */
	private static int orientation = 0;
	
	/**
	 * Shake detection state: the time of the first strong movement, the count of movements in the
	 * current burst, the axis values of the last counted sample, and the time of the last counted
	 * movement.
	 */
	private long shakeStartTime = 0;
	private int shakeCount = 0;
	private float lastSensorX = 0;
	private float lastSensorY = 0;
	private float lastSensorZ = 0;
	private long lastShakeTime;
	private SensorManager sensorManager;
	/**
	 * A separate Editor registered with the sensor manager. Its onSensorChanged uses its own shake
	 * fields and calls the listener that onCreate sets on it.
	 */
	private Editor shakeDetector;
	private ShakeListener shakeListener;
	
	public static int counter = 0;
	
	/**
	 * The delete button's frame animation, replayed after each deletion.
	 */
	AnimationDrawable deleteAnimation;
	
	/**
	 * Raw list of StickerView objects. Its order matches the sticker numbers, not the drawing
	 * order on screen.
	 */
	public static ArrayList stickerViews = new ArrayList();
	
	/**
	 * Picked by the load methods from the rotated bitmap's size against the screen. It keeps its
	 * previous value, 0 in a new activity, when no rule matches.
	 */
	private int fitMode;
	
	String categoryName;
	
	public static boolean isEnabled = true;
	
	/**
	 * True while the category grid or a category's sticker list is open. A back press then closes
	 * the panel instead of leaving.
	 */
	public static boolean categoryPanelOpen = false;
	
	private RelativeLayout canvasLayout;
	
	public int photoWidth,photoHeight;
	
	ViewPager tutorialPager;
	CirclePageIndicator pageIndicator;
	
	private TutorialPagerAdapter pagerAdapter;
	/**
	 * 0 selects the portrait layout and 1 the landscape layout. detectOrientation sets it before
	 * setContentView.
	 */
	public int photoOrientation;
	
	/*Ads*/
	com.google.android.gms.ads.InterstitialAd adMobInterstitial;
	/**
	 * The two interstitials below share one placement id. The first is shown when leaving the
	 * editor, the second after a save or a share.
	 */
	InterstitialAd fbInterstitial;
	InterstitialAd fbSecondInterstitial;

	
	/**
	 * Returns the factor applied to the rotated photo. Modes 3 and 5 keep the size as it is. Modes
	 * 1 and 4 match the screen height, and mode 2 matches the screen width. Any other mode fits
	 * the photo inside the screen. Example: a 540x720 photo on a 720x1280 screen gives min(1.333,
	 * 1.778) = 1.333, so the photo becomes 720x960.
	 */
	private float calculateScale(int fitMode,Bitmap photo)
	{
		float scale = 1;
		
		switch(fitMode)
		{
		case 1:
			scale = (float)getScreenHeight()/photo.getHeight();
			break;
		case 3:
			scale = 1;
			break;
		case 5:
			scale = 1;
			break;
		case 2:
			scale = (float)getScreenWidth()/photo.getWidth();
			break;
		case 4:
			scale = (float)getScreenHeight()/photo.getHeight();
			break;
		default:
			
			// A square photo matches neither branch, so the default mode leaves it at scale 1.
			if (photo.getWidth()>photo.getHeight())
			{
				scale = Math.min((float)getScreenWidth()/photo.getWidth(), (float)getScreenHeight()/ photo.getHeight());
			}
			else if (photo.getWidth() < photo.getHeight())
			{
				scale = Math.min((float)getScreenWidth()/photo.getWidth(), (float)getScreenHeight()/ photo.getHeight());
			}
			break;
		}
		return scale;
		
	}
	
	/**
	 * Returns the larger of ceil(height/reqHeight) and ceil(width/reqWidth), or 1 when the image
	 * already fits both limits. Both branches compute the same value. Example: a 4000x3000 image
	 * with limits 720x1280 gives max(ceil(3000/1280) = 3, ceil(4000/720) = 6) = 6.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {

		int inSampleSize = 1;

		final int height = options.outHeight;
		final int width = options.outWidth;
		
		if (height > reqHeight || width > reqWidth) 
		{

			if (height > width) 
			{
				inSampleSize = (int) Math.ceil((float) height/ (float) reqHeight);
				int widthSection = (int) Math.ceil((float) width/ (float) reqWidth);
				if (inSampleSize <= widthSection) 
				{
					inSampleSize = widthSection;
				}
			} 
			else 
			{
				inSampleSize = (int) Math.ceil((float) height/ (float) reqHeight);
				int widthSection = (int) Math.ceil((float) width/ (float) reqWidth);
				if (inSampleSize <= widthSection) 
				{
					inSampleSize = widthSection;
				}
			}
		}

		return inSampleSize;
	}
	
	/**
	 * Decodes in two passes. The first pass reads only the bounds to pick a sample size from the
	 * screen size, and the second pass decodes the pixels. Any exception, including a missing
	 * stream, is logged and null is returned, and callers then finish the activity.
	 */
	private Bitmap decodeSampledBitmap(Uri fileUri)
	{
		
		
		Bitmap finalPhoto = null;
	    try
	    {
	    	final BitmapFactory.Options options = new BitmapFactory.Options();
	    	options.inJustDecodeBounds = true;
	        InputStream stream = this.getContentResolver().openInputStream(fileUri);
	        // A bounds-only decode returns no bitmap, but it fills outWidth and outHeight in
	        // options.
	        BitmapFactory.decodeStream(stream,null,options);
	        stream.close();
	        options.inSampleSize = calculateInSampleSize(options, getScreenWidth(), getScreenHeight());
			// Round the sample size up to the next power of two for large images
			if ((options.outHeight >= getScreenHeight() || options.outWidth >= getScreenWidth()) && !isPowerOfTwo(options.inSampleSize))
			{
				// Rounds up through log2. Example: 6 gives log2(6) ≈ 2.58, which rounds up to 3,
				// and 2^3 = 8.
				options.inSampleSize = (int) Math.pow(2d,Math.ceil(Math.log(options.inSampleSize)/ Math.log(2)));
			}
	    	options.inJustDecodeBounds = false;
	        // The first stream has been read to its end, so a fresh stream is opened for the real
	        // decode.
	        stream = this.getContentResolver().openInputStream(fileUri);
	        finalPhoto = BitmapFactory.decodeStream(stream,null,options);
	        stream.close();
	    }
	    catch(Exception ex)
	    {
	        Log.v("ERROR", ex.toString());
	    }
	    
	    return finalPhoto;
	}
	
	public static int getScreenHeight() 
	{
		return screenHeight;
	}
	

	public static int getScreenWidth() 
	{
		return screenWidth;
	}
	

	/**
	 * Marks the work unsaved even when there is nothing to remove. The counters are reset only
	 * when stickers were actually removed.
	 */
	public static void clearStickers()
	{
		isSaved = false;
		if (stickerViews.size()>0)
		{
			stickersLayout.removeAllViews();
			stickerViews.clear();
			stickerCount = 0;
			selectedIndex = -1;
		}
		else
		{
			Log.i("DELETE", "You dont have items for delete");
		}
	}

	/**
	 * Clears the selection on the stickers at indices imageId-1 down to 0. Passing the list size
	 * clears all of them, and passing n clears only the first n.
	 */
	public static void deselectStickers(int imageId)
	{
		for(int i=imageId-1;i>=0;i--)
		{	
			((StickerView)stickerViews.get(i)).set_Selected(false);
			((View)stickerViews.get(i)).invalidate();
		}
	}
	
	public static void hideTutorial()
	{
		tutorialLayout.setVisibility(ViewGroup.GONE);
	}

	public static void setOrientation(int orientation)
	{
		Editor.orientation = orientation;
	}

	public static int getOrientation()
	{
		return orientation;
	}
	
	/**
	 * After initViews only one of the two lists is non-null, so hiding whichever one exists is
	 * enough. All three tool buttons then go back to their unselected images.
	 */
	public static void resetEffectPanel()
	{
		if(effectsListView != null)
		{
			effectsListView.setVisibility(ViewGroup.GONE);
		}
		else if(effectsHorizontalList != null)
		{
			effectsHorizontalList.setVisibility(ViewGroup.GONE);
		}
		
		decoButton.setSelected(false);
		fxButton.setSelected(false);
		txtButton.setSelected(false);
		
		fxButton.setImageResource(R.drawable.btn_fx);
		decoButton.setImageResource(R.drawable.btn_deco);
		txtButton.setImageResource(R.drawable.btn_txt);
		
		
	}
	
	/**
	 * Must run after setContentView, because every lookup here reads the chosen layout.
	 */
	private void initViews()
	{
		// Each button gets its own Animation object because each receives its own start offset.
		showFacebookAnim = AnimationUtils.loadAnimation(this, R.anim.animation_pop_from_zero);
		showTwitterAnim = AnimationUtils.loadAnimation(this, R.anim.animation_pop_from_zero);
		showInstagramAnim = AnimationUtils.loadAnimation(this, R.anim.animation_pop_from_zero);
		
		hideFacebookAnim = AnimationUtils.loadAnimation(this, R.anim.animation_pop_down);
		hideTwitterAnim = AnimationUtils.loadAnimation(this, R.anim.animation_pop_down);
		hideInstagramAnim = AnimationUtils.loadAnimation(this, R.anim.animation_pop_down);
		
		tutorialLayout = (RelativeLayout)findViewById(R.id.tutorial_LinearLayout);
		photoView = (ImageView)findViewById(R.id.imageView_photo);
		// The same id is a ListView in one layout and a HorizontalListView in the other. Only the
		// matching static field is set; the other is cleared from an earlier layout.
		if(findViewById(R.id.listViewEffects) instanceof ListView)
		{
			effectsHorizontalList = null;
			effectsListView = (ListView)findViewById(R.id.listViewEffects);
			effectsListView.setOnItemClickListener(this);
		}
		else
		{
			effectsListView = null;
			effectsHorizontalList = (HorizontalListView)findViewById(R.id.listViewEffects);
			effectsHorizontalList.setOnItemClickListener(this);
			
		}
		
		saveButton = (ImageView)findViewById(R.id.button_savePicture);
		shareButton = (ImageView)findViewById(R.id.button_sharePicture);
		decoButton = (ImageView)findViewById(R.id.button_deco);
		txtButton = (ImageView)findViewById(R.id.button_txt);
		fxButton = (ImageView)findViewById(R.id.button_fx);
		twitterButton = (ImageView)findViewById(R.id.button_shareTwitter);
		facebookButton = (ImageView)findViewById(R.id.button_shareFacebook);
		instagramButton = (ImageView)findViewById(R.id.button_shareInstagram);
		deleteButton = (ImageView)findViewById(R.id.button_deletePicture);
		animCategoryButton = (ImageView)findViewById(R.id.button_categoryAnim);
		heartsCategoryButton = (ImageView)findViewById(R.id.button_categoryHearts);
		miscCategoryButton = (ImageView)findViewById(R.id.button_categoryMisc);
		cakeCategoryButton = (ImageView)findViewById(R.id.button_categoryCake);
		ribbonCategoryButton = (ImageView)findViewById(R.id.button_categoryRibbon);
		flowersCategoryButton = (ImageView)findViewById(R.id.button_categoryFlowers);
		starsCategoryButton = (ImageView)findViewById(R.id.button_categoryStars);
		bringToFrontButton = (ImageView)findViewById(R.id.button_bringToFront);
		
		// The tutorial pager is set up only while the "first-start" preference is 0. onCreate
		// writes 1 right after this method, so only the first launch shows it.
		if(this.getPreferences(MODE_PRIVATE).getInt("first-start", 0) == 0 )
		{
			tutorialPager = (ViewPager)findViewById(R.id.pager);
			pageIndicator = (CirclePageIndicator)findViewById(R.id.circle);
			pagerAdapter = new TutorialPagerAdapter(this);
			tutorialPager.setAdapter(pagerAdapter);
			
			final float density = getResources().getDisplayMetrics().density;

			// Radius and stroke are given in dp and converted to pixels through the display
			// density.
			pageIndicator.setRadius(3 * density);


			pageIndicator.setFillColor(Color.WHITE);
			// A fully transparent page colour, so unselected dots show only their white outline.
			pageIndicator.setPageColor(0x00FFFFFF);
			pageIndicator.setStrokeColor(Color.WHITE);
			pageIndicator.setStrokeWidth(1 * density);
			
			pageIndicator.setViewPager(tutorialPager);
		}
		
		categoriesLayout = (LinearLayout)findViewById(R.id.categories_linearLayout);
		
		// The cast requires the delete button's drawable to be an AnimationDrawable.
		deleteAnimation = (AnimationDrawable)deleteButton.getDrawable();
		
		saveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		decoButton.setOnClickListener(this);
		txtButton.setOnClickListener(this);
		fxButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		instagramButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		animCategoryButton.setOnClickListener(this);
		cakeCategoryButton.setOnClickListener(this);
		heartsCategoryButton.setOnClickListener(this);
		miscCategoryButton.setOnClickListener(this);
		starsCategoryButton.setOnClickListener(this);
		flowersCategoryButton.setOnClickListener(this);
		ribbonCategoryButton.setOnClickListener(this);
		bringToFrontButton.setOnClickListener(this);
		
		canvasLayout = (RelativeLayout)findViewById(R.id.relative_layout_for_stickersAndPhoto);
		// A touch on the canvas itself closes the panels and deselects every sticker; see onTouch.
		canvasLayout.setOnTouchListener(this);

	}
	
	/**
	 * The three buttons pop in with start offsets of 0, 150 and 300 ms.
	 */
	private void showShareButtons()
	{
		facebookButton.setVisibility(View.VISIBLE);
		twitterButton.setVisibility(View.VISIBLE);
		instagramButton.setVisibility(View.VISIBLE);
		
		facebookButton.startAnimation(showFacebookAnim);
		showTwitterAnim.setStartOffset(150);
		twitterButton.startAnimation(showTwitterAnim);
		showInstagramAnim.setStartOffset(300);
		instagramButton.startAnimation(showInstagramAnim);
		shareMenuOpen  = true;
	}
	
	/**
	 * The offsets run in reverse order of showShareButtons. Visibility is set to INVISIBLE right
	 * after the animations start.
	 */
	private void hideShareButtons()
	{
		hideFacebookAnim.setStartOffset(300);
		facebookButton.startAnimation(hideFacebookAnim);
		hideTwitterAnim.setStartOffset(150);
		twitterButton.startAnimation(hideTwitterAnim);
		instagramButton.startAnimation(hideInstagramAnim);
		
		shareMenuOpen = false;
		
		facebookButton.setVisibility(View.INVISIBLE);
		twitterButton.setVisibility(View.INVISIBLE);
		instagramButton.setVisibility(View.INVISIBLE);
		
		
	}
	
	private void resetShakeState() {
		shakeStartTime = 0;
		shakeCount = 0;
		lastShakeTime = 0;
		lastSensorX = 0;
		lastSensorY = 0;
		lastSensorZ = 0;
	}
	
	
	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. A missing tag, any other value, or
	 * an IOException gives 0.
	 */
	protected int getImageRotation(String filePath) {
		  int rotation = 0;
		   try {
		    ExifInterface exif = new ExifInterface(filePath);
		    String exifRotation = exif
		      .getAttribute(ExifInterface.TAG_ORIENTATION);
		    if (exifRotation != null) {
		     int orientation = Integer.parseInt(exifRotation);
		     if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
		      rotation = 90;
		     if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
		      rotation = 180;
		     if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
		      rotation = 270;
		    }
		    
		    Log.v("WIDHH","ImageWidth");
		    Log.v("Lenght","ImageLength");
		   } catch (IOException e) {
		    e.printStackTrace();
		   }
		   return rotation;
		  }
	
	/**
	 * Starts loading all three interstitials when the editor opens, so one may be ready by the
	 * time it is needed.
	 */
	void initAds()
	{
		adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
		adMobInterstitial.setAdUnitId(getString(R.string.interestialAdMob));
		adMobInterstitial.loadAd(new AdRequest.Builder().build());
		fbInterstitial = new InterstitialAd(this,getString(R.string.fbInterstitial));
		fbInterstitial.loadAd();
		fbSecondInterstitial = new InterstitialAd(this,getString(R.string.fbInterstitial));
		fbSecondInterstitial.loadAd();
	}






	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
	
		Intent intent = getIntent();
		// The request code defaults to 1. With 1 the photo is decoded from the "imageUri" extra;
		// with 0 it is decoded from the path. Both use the path for EXIF data.
		int requestCode = intent.getIntExtra("requestCode",1);
		Uri selectedImageUri;
		
		initAds();
		
		if(requestCode == 1)
		{
			imagePath = intent.getStringExtra("selectedImagePath");
			selectedImageUri = intent.getParcelableExtra("imageUri");
			// The orientation must be known before setContentView so the matching layout is
			// inflated.
			detectOrientation(Uri.fromFile(new File(imagePath)));
			if(photoOrientation == 0)
			{
				
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setContentView(R.layout.activity_editor_layout);
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				setScreenHeight(displaymetrics.heightPixels);
				setScreenWidth(displaymetrics.widthPixels);
				// The metrics may be read before the requested rotation takes effect, so the
				// values are swapped to match the requested orientation. Example: 1280x720 read
				// for a portrait layout is stored as width 720, height 1280.
				if(getScreenWidth()>getScreenHeight())
				{
					int width = getScreenWidth();
					setScreenWidth(getScreenHeight());
					setScreenHeight(width);
				}
			}
			else if(photoOrientation == 1)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setContentView(R.layout.activity_editor_layout_landscape);
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				setScreenHeight(displaymetrics.heightPixels);
				setScreenWidth(displaymetrics.widthPixels);
				if(getScreenWidth()<getScreenHeight())
				{
					int width = getScreenWidth();
					setScreenWidth(getScreenHeight());
					setScreenHeight(width);
				}
			}
			
			// Runs before initViews, so the bitmap is only stored here and handed to photoView
			// further down.
			loadPhoto(selectedImageUri);
			
		}
		else if(requestCode == 0)
		{
			imagePath = intent.getStringExtra("selectedImagePath");
			detectOrientation(Uri.fromFile(new File(imagePath)));
			if(photoOrientation == 0)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setContentView(R.layout.activity_editor_layout);
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				setScreenHeight(displaymetrics.heightPixels);
				setScreenWidth(displaymetrics.widthPixels);
				if(getScreenWidth()>getScreenHeight())
				{
					int width = getScreenWidth();
					setScreenWidth(getScreenHeight());
					setScreenHeight(width);
				}
			}
			else if(photoOrientation == 1)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setContentView(R.layout.activity_editor_layout_landscape);
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				setScreenHeight(displaymetrics.heightPixels);
				setScreenWidth(displaymetrics.widthPixels);
				if(getScreenWidth()<getScreenHeight())
				{
					int width = getScreenWidth();
					setScreenWidth(getScreenHeight());
					setScreenHeight(width);
				}
			}

			loadPhotoFromPath();
		}
		
		// Set before initViews and before any sticker is created, since each new sticker receives
		// it.
		instance = this;
		
		initViews();
		
		SharedPreferences pref = this.getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Marks the tutorial as shown, so later launches skip the pager set up in initViews.
		editor.putInt("first-start", 1);
		editor.commit();


		sensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
		// onResume registers this separate instance with the accelerometer, and onPause and
		// onBackPressed unregister it.
		shakeDetector = new Editor();
		shakeDetector.setShakeListener(new EditorShakeListener(this));
		
		photoView.setImageBitmap(photoBitmap);
		
		// Brought to the front so the stickers are drawn above the photo inside the canvas.
		stickersLayout = (RelativeLayout)findViewById(R.id.relative_layout_for_stickers);
		stickersLayout.bringToFront();
	}
	
	public void setSelectedIndex(int index)
	{
		selectedIndex = index;
	}
	
	/**
	 * Sets photoOrientation to 0 (portrait) or 1 (landscape). It reads EXIF data from imagePath
	 * and the pixel bounds from the given Uri. If EXIF reading fails, the field keeps its current
	 * value.
	 */
	void detectOrientation(Uri fileUri)
	{
		BitmapFactory.Options options	= new BitmapFactory.Options();
		options.inJustDecodeBounds=true;
		try 
		{
			ExifInterface exif = new ExifInterface(imagePath);
			String exifRotation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			int orientation = exifRotation != null ?  Integer.parseInt(exifRotation) : ExifInterface.ORIENTATION_NORMAL;
			try {
				InputStream stream = this.getContentResolver().openInputStream(fileUri);
				BitmapFactory.decodeStream(stream,null,options);
				stream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// A wide bitmap stored with a 90 or 270 rotation appears tall once turned, so it gets
			// portrait. Example: 4000x3000 with ROTATE_90 gives 0, and the same size without
			// rotation gives 1.
			if(options.outHeight <= options.outWidth && (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270))
			{
				photoOrientation = 0;
			}
			else if(options.outHeight >= options.outWidth)
			{
				photoOrientation = 0;
			}
			else
			{
				photoOrientation = 1;
			}
			
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		
	}
	
	public void setShakeListener(ShakeListener listener)
	{
		this.shakeListener = listener;
	}
	
	/**
	 * Builds one ACTION_SEND intent for each activity whose package or class name, lowercased,
	 * contains app. The first intent becomes the chooser base and the rest are added as initial
	 * intents. Callers in onClick first check that the target app is installed.
	 */
	@SuppressLint("DefaultLocale")
	public void shareToApp(String app,String photoPath,String caption)
	{
		List targetShareIntents = new ArrayList();
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
		if (!resInfo.isEmpty())
		{
			for (ResolveInfo info : resInfo) 
			{
				Intent targetShare = new Intent(Intent.ACTION_SEND);
				targetShare.setType("image/jpeg");

				if (info.activityInfo.packageName.toLowerCase().contains(app) || info.activityInfo.name.toLowerCase().contains(app))
				{
					targetShare.putExtra(Intent.EXTRA_TEXT,caption);
					targetShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photoPath)));
					targetShare.setPackage(info.activityInfo.packageName);
					targetShareIntents.add(targetShare);

				}
			}
			Intent chooserIntent = Intent.createChooser((Intent)targetShareIntents.remove(0),"Select app to share");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[])targetShareIntents.toArray(new Parcelable[] {}));
			// 3 is both the request code and the flag that onResume reads when the user comes back
			// from the chooser.
			activityResultState = 3;
			startActivityForResult(chooserIntent,activityResultState);
		}
	}
	
	/**
	 * Shows the second interstitial if it is ready. Otherwise it reloads that ad once and attaches
	 * EditorAdListener. After that first reload adRequested stays true, so later calls do nothing.
	 */
	void showInterstitialAd()
	{
		if(!adRequested && fbSecondInterstitial != null && fbSecondInterstitial.isAdLoaded())
		{
			fbSecondInterstitial.show();
		}
		else if(!adRequested)
		{
			adRequested = true;
			fbSecondInterstitial.loadAd();
			fbSecondInterstitial.setAdListener(new EditorAdListener(this));
		}
	}

	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
		
	}

	/**
	 * A back press first closes an open category panel. Otherwise, unsaved work opens the
	 * save-changes dialog. Only a saved session stops the sensor, shows an ad (the first
	 * interstitial, or the AdMob one if it is not loaded), frees the photo and finishes.
	 */
	@Override
	public void onBackPressed() 
	{
		isPaused = true;
		if(categoryPanelOpen)
		{
			categoriesLayout.setVisibility(ViewGroup.GONE);
			resetEffectPanel();
			categoryPanelOpen = false;
		}
		else
		{
			if(!isSaved)
			{
				com.CustomComponents.SaveChangesDialog sd = new com.CustomComponents.SaveChangesDialog(this);
				sd.show();
			}
			else
			{
				sensorManager.unregisterListener(shakeDetector);
				// Each finished editing session adds to the ad counter held by Home.
				Home.adCounter ++;
				if(fbInterstitial != null && fbInterstitial.isAdLoaded())
				{
					fbInterstitial.show();
				}
				else
				{
					if(adMobInterstitial != null && adMobInterstitial.isLoaded())
					{
						adMobInterstitial.show();
					}
				}
				
				// The photo view lets go of photoBitmap first, so no later redraw draws it recycled.
				photoView.setImageBitmap(null);
				photoBitmap.recycle();
				System.gc();
				finish();
			}
		}
		
		
	}

	/**
	 * Every click first resolves the public picture folder, although only the save case uses it.
	 */
	@Override
	public void onClick(View v)
	{
		File picturePath;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			picturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		}
		else
		{
			picturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		}
		switch(v.getId())
		{
		case R.id.button_savePicture:
			
				// Saves the canvas layout, photo and stickers together, into the album folder
				// under the picture directory.
				PhotoUtils.saveLayoutImage(picturePath.getAbsolutePath() + "/" + getString(R.string.albumName),canvasLayout,this);
				Toast.makeText(this, getString(R.string.messageSaved), Toast.LENGTH_SHORT).show();
				isSaved = true;
				Home.adCounter++;
				showInterstitialAd();
				break;
		case R.id.button_sharePicture:
			if(!shareMenuOpen)
			{
				showShareButtons();
			}
			else
			{
				hideShareButtons();
			}
			
			break;
		
		case R.id.button_shareFacebook:
			if(PhotoUtils.isFacebookInstalled(getApplicationContext()))
			{
				// Sharing saves a copy under the directory from PhotoUtils.getStorageDirectory and
				// shares the path that saveLayoutImage returns.
				String imageName = PhotoUtils.saveLayoutImage(PhotoUtils.getStorageDirectory().getAbsolutePath()+"/"+getString(R.string.albumName), canvasLayout, getApplicationContext());
				shareToApp("facebook", imageName, " ");
			}
			else
			{
				showErrorToast(5);
			}
			hideShareButtons();
			
			break;
		case R.id.button_shareTwitter:
			if(PhotoUtils.isTwitterInstalled(getApplicationContext()))
			{
				String imageName = PhotoUtils.saveLayoutImage(PhotoUtils.getStorageDirectory().getAbsolutePath()+"/"+getString(R.string.albumName), canvasLayout, getApplicationContext());
				// "twi" is matched as a substring of the lowercased package or activity name in
				// shareToApp.
				shareToApp("twi", imageName, " ");
			}
			else
			{
				showErrorToast(2);
			}
			hideShareButtons();
			
			break;
		case R.id.button_shareInstagram:
			
			if(PhotoUtils.isInstagramInstalled(getApplicationContext()))
			{
				String imageName = PhotoUtils.saveLayoutImage(PhotoUtils.getStorageDirectory().getAbsolutePath()+"/"+getString(R.string.albumName), canvasLayout,getApplicationContext());
				Uri uri = Uri.fromFile(new File(imageName));
				PhotoUtils.shareToInstagram(uri,getApplicationContext());
				
			}
			
			else
			{
				showErrorToast(1);
			}
			hideShareButtons();
			break;
		// Toggles the category grid. Opening it clears the selection on the text and effect
		// buttons.
		case R.id.button_deco:
			if(decoButton.isSelected())
			{
				decoButton.setSelected(false);
				categoryPanelOpen = false;
				categoriesLayout.setVisibility(ViewGroup.GONE);
				resetEffectPanel();
				decoButton.setImageResource(R.drawable.btn_deco);
			}
			else
			{
				categoryPanelOpen = true;
				categoriesLayout.setVisibility(ViewGroup.VISIBLE);
				resetEffectPanel();
				decoButton.setImageResource(R.drawable.btn_deco_selected);
				decoButton.setSelected(true);
				txtButton.setImageResource(R.drawable.btn_txt);
				txtButton.setSelected(false);
				fxButton.setImageResource(R.drawable.btn_fx);
				fxButton.setSelected(false);
			}
			
			break;
		case R.id.button_bringToFront:
			// Marked unsaved even when an error message is shown instead.
			isSaved = false;
			if(stickerCount == 0)
			{
				showErrorToast(4);
			}
			else if(selectedIndex == -1)
			{
				showErrorToast(6);
			}
			else
			{
				((View)stickerViews.get(selectedIndex)).bringToFront();
				((View)stickerViews.get(selectedIndex)).invalidate();
				stickersLayout.invalidate();
			}
			break;
		case R.id.button_txt:
			if(txtButton.isSelected())
			{
				txtButton.setSelected(false);
				resetEffectPanel();
				categoriesLayout.setVisibility(ViewGroup.GONE);
				txtButton.setImageResource(R.drawable.btn_txt);
			}
			else
			{
				// The text and effect buttons open one fixed category's sticker list directly,
				// skipping the grid.
				categoryName = getString(R.string.categoryOne);
				categoriesLayout.setVisibility(ViewGroup.GONE);
				// The sticker count is stored as a string resource and parsed to an int here.
				loadStickers(Integer.valueOf(getString(R.string.categoryOneNumberOfStickers)));
				txtButton.setImageResource(R.drawable.btn_txt_selected);
				txtButton.setSelected(true);
				fxButton.setImageResource(R.drawable.btn_fx);
				fxButton.setSelected(false);
				decoButton.setImageResource(R.drawable.btn_deco);
				decoButton.setSelected(false);
			}
			
			break;
		case R.id.button_fx:
			if(fxButton.isSelected())
			{
				fxButton.setSelected(false);
				resetEffectPanel();
				categoriesLayout.setVisibility(ViewGroup.GONE);
				fxButton.setImageResource(R.drawable.btn_fx);
			}
			else
			{
				categoryName = getString(R.string.categoryTwo);
				loadStickers(Integer.valueOf(getString(R.string.categoryTwoNumberOfStickers)));
				categoriesLayout.setVisibility(ViewGroup.GONE);
				fxButton.setImageResource(R.drawable.btn_fx_selected);
				fxButton.setSelected(true);
				txtButton.setImageResource(R.drawable.btn_txt);
				txtButton.setSelected(false);
				decoButton.setImageResource(R.drawable.btn_deco);
				decoButton.setSelected(false);
			}
			
			break;
		// Marked unsaved even when nothing can be deleted.
		case R.id.button_deletePicture:
			isSaved = false;
			if(stickerCount == 0)
			{
				showErrorToast(4);
			}
			else if(selectedIndex == -1)
			{
				showErrorToast(3);
			}
			else
			{
				removeSelectedSticker();
				// Stopping first makes the frame animation replay from its first frame on every
				// deletion.
				deleteAnimation.stop();
				deleteAnimation.start();
			}
			break;
		case R.id.button_categoryAnim:
			// categoryPanelOpen stays true while the sticker list is shown, so a back press closes
			// the list instead of leaving the editor.
			categoryPanelOpen = true;
			categoriesLayout.setVisibility(ViewGroup.GONE);
			categoryName = getString(R.string.categoryThree);
			loadStickers(Integer.parseInt(getString(R.string.categoryThreeNumberOfStickers)));
			break;
		case R.id.button_categoryHearts:
			categoryPanelOpen = true;
			categoriesLayout.setVisibility(ViewGroup.GONE);
			categoryName = getString(R.string.categoryFour);
			loadStickers(Integer.parseInt(getString(R.string.categoryFourNumberOfStickers)));
			break;
		case R.id.button_categoryFlowers:
			categoryPanelOpen = true;
			categoriesLayout.setVisibility(ViewGroup.GONE);
			categoryName = getString(R.string.categoryFive);
			loadStickers(Integer.parseInt(getString(R.string.categoryFiveNumberOfStickers)));
			break;
		case R.id.button_categoryRibbon:
			categoryPanelOpen = true;
			categoriesLayout.setVisibility(ViewGroup.GONE);
			categoryName = getString(R.string.categorySix);
			loadStickers(Integer.parseInt(getString(R.string.categorySixNumberOfStickers)));
			break;
		case R.id.button_categoryCake:
			categoryPanelOpen = true;
			categoriesLayout.setVisibility(ViewGroup.GONE);
			categoryName = getString(R.string.categorySeven);
			loadStickers(Integer.parseInt(getString(R.string.categorySevenNumberOfStickers)));
			break;
		case R.id.button_categoryStars:
			categoryPanelOpen = true;
			categoriesLayout.setVisibility(ViewGroup.GONE);
			categoryName = getString(R.string.categoryEight);
			loadStickers(Integer.parseInt(getString(R.string.categoryEightNumberOfStickers)));
			break;
		case R.id.button_categoryMisc:
			categoryPanelOpen = true;
			categoriesLayout.setVisibility(ViewGroup.GONE);
			categoryName = getString(R.string.categoryNine);
			loadStickers(Integer.parseInt(getString(R.string.categoryNineNumberOfStickers)));
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
	
	public void setScreenHeight(int screenHeight)
	{
		Editor.screenHeight = screenHeight;
	}
	
	public void setScreenWidth(int screenWidth)
	{
		Editor.screenWidth = screenWidth;
	}
	
	
	/**
	 * Adds a sticker named categoryName + "_" + (position + 1), so the first list item gives the
	 * suffix "_1". It gets the number stickerCount, which is its index in stickerViews. The list
	 * is hidden again after each pick.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long index)
	{
		isSaved = false;
		StickerView image =new StickerView(this, categoryName + "_" + String.valueOf(position + 1),stickerCount,instance);
		stickersLayout.addView(image);
		stickerViews.add(image);
		stickerCount ++;
		image.invalidate();
		resetEffectPanel();
		
		image.bringToFront();
	}
	
	/**
	 * Renumbers the stickers from startIndex to the end so each sticker's number again equals its
	 * index. Example: removing index 1 of 4 turns the old numbers 2 and 3 into 1 and 2.
	 */
	public void updateStickerNumbers(int startIndex)
	{
		int outputSize = stickerViews.size();
		for(int index = startIndex; index<outputSize;index++)
		{
			((StickerView)stickerViews.get(index)).set_NumberView(index);
		}
	}
	
	
	/**
	 * The view is removed from the layout through the list entry, so that must happen before the
	 * entry is removed. Because selectedIndex is an int, remove(int) on the raw list removes by
	 * position. Renumbering, the count and the selection are then updated.
	 */
	public void removeSelectedSticker()
	{
		if(stickerViews.size()>0)
		{
			if(selectedIndex != -1)
			{
				Log.i("DELETE", "Should remove this view");
				stickersLayout.removeView((View)stickerViews.get(selectedIndex));
				stickerViews.remove(selectedIndex);
				updateStickerNumbers(selectedIndex);
				stickerCount--;
				selectedIndex = -1;
			}
		}
	}
	
	@Override
	protected void onPause() 
	{
		// Stops shake events while the editor is in the background; onResume registers the
		// listener again.
		sensorManager.unregisterListener(shakeDetector);
		super.onPause();
		System.gc();
	}
	
	/**
	 * Once set, it stops showInterstitialAd from showing or reloading the second ad again.
	 */
	boolean adRequested = false;
	boolean isPaused = false;
	

	/**
	 * Compares the sum of the three axes with the sum at the last counted movement, not the size
	 * of the movement. Only events whose difference is above 10 take part.
	 */
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) 
	{
		float sensorX = sensorEvent.values[0];
		float sensorY = sensorEvent.values[1];
		float sensorZ = sensorEvent.values[2];
		
		
		float delta = Math.abs(sensorX + sensorY + sensorZ - lastSensorX - lastSensorY - lastSensorZ);
		int SENSOR_THRESHOLD = 10;
		
		// A shake is three strong movements within 400 ms, each less than 200 ms apart
		if(delta > SENSOR_THRESHOLD)
		{
			long curTime = System.currentTimeMillis();
			// The first strong event starts a burst. It is counted at once because 0 ms have
			// passed since lastShakeTime.
			if(shakeStartTime == 0) 
			{
				shakeStartTime = curTime;
				lastShakeTime = curTime;
			}
			if(curTime - lastShakeTime < 200) 
			{
				lastShakeTime = curTime;
				shakeCount++;
				lastSensorX = sensorX;
				lastSensorY = sensorY;
				lastSensorZ = sensorZ;
				// Example: strong events at 0, 120 and 250 ms are each less than 200 ms apart, and
				// the third brings the count to 3 with 250 ms elapsed, under 400 ms, so a shake
				// fires. A gap of 200 ms or more resets the burst instead.
				if(shakeCount >=3 && curTime - shakeStartTime < 400)
				{
					shakeListener.onShake();
					resetShakeState();
				}
				
			}
			else
			{
				resetShakeState();
			}
			
		}
		
	}
	

	/**
	 * A touch on the canvas layout closes the panels and clears every sticker's selection. Touches
	 * on any other view are treated as ImageView touches and only update touchState. Every event
	 * is consumed by returning true.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		
		if(v instanceof RelativeLayout)
		{
			categoryPanelOpen = false;
			categoriesLayout.setVisibility(ViewGroup.GONE);
			resetEffectPanel();
			deselectStickers(stickerViews.size());
			selectedIndex = -1;
		}
		else
		{
			isSaved = false;
			ImageView view = (ImageView) v;
			// ACTION_MASK strips the pointer index, so events from a second finger map to the same
			// action codes.
			switch( event.getAction() & MotionEvent.ACTION_MASK )
			{
			case MotionEvent.ACTION_DOWN:
				if(view.getId() > 0 && view.getId() <= 100)
				{
					Log.d("KLIKNUTI FERJM", String.valueOf(view.getId()));
					touchState = 3;
				}
				else
				{
					touchState = 5;
				}
				touchStart.set((int) event.getX(), (int) event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchState == 3)
				{
					if((event.getX() - touchStart.x)>10 && (event.getY() - touchStart.y) > 5)
					{
						touchState = 4;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (touchState == 3)
				{
				}
				touchState = 0;
				break;
			}
		}
		return true;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		isPaused = false;
		sensorManager.registerListener(shakeDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		if(activityResultState == 3)
		{
			Home.adCounter++;
			showInterstitialAd();
			activityResultState = 0;
		}
	}
	
	

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Codes map to messages as follows: 1 Instagram, 2 Twitter and 5 Facebook not installed; 3 no
	 * sticker selected for deleting; 4 no stickers placed; 6 no sticker selected for bringing to
	 * front.
	 */
	void showErrorToast(int errorCode)
	{
		com.CustomComponents.MessageDialog toast = null;
		if(errorCode == 1)
		{
			toast = new com.CustomComponents.MessageDialog(this, getString(R.string.instagram_not_installed));
		}
		else if(errorCode == 2)
		{
			toast = new com.CustomComponents.MessageDialog(this, getString(R.string.twitter_not_installed));
		}
		else if(errorCode == 3)
		{
			toast = new com.CustomComponents.MessageDialog(this, getString(R.string.sticker_not_selected));
		}
		else if(errorCode == 4)
		{
			toast = new com.CustomComponents.MessageDialog(this, getString(R.string.no_stickers));
		}
		else if(errorCode == 5)
		{
			toast = new com.CustomComponents.MessageDialog(this, getString(R.string.fb_not_installed));
		}
		else if(errorCode == 6)
		{
			toast = new com.CustomComponents.MessageDialog(this, getString(R.string.sticker_not_selected_for_bringfront));
		}
		
		toast.show();
		
		
	}

	
	/**
	 * Decodes the photo from imagePath, turns it by its EXIF rotation, picks fitMode, scales it to
	 * fit the screen, and stores the result with its size and orientation. The screen size must be
	 * set first.
	 */
	public void loadPhotoFromPath()
	{
		int rotation = 0;
		try 
		{
			ExifInterface exif = new ExifInterface(imagePath);
			String exifRotation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			int orientation = exifRotation != null ?  Integer.parseInt(exifRotation) : ExifInterface.ORIENTATION_NORMAL;
		
			if(orientation == ExifInterface.ORIENTATION_ROTATE_270)
			{
				rotation = 270;
			}
			else if(orientation == ExifInterface.ORIENTATION_ROTATE_180)
			{
				rotation = 180;
			}
			else if(orientation == ExifInterface.ORIENTATION_ROTATE_90)
			{
				rotation = 90;
			}
			else
			{
				rotation = 0;
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	
		Uri fileUri = Uri.fromFile(new File(imagePath));
		Bitmap bitmap = decodeSampledBitmap(fileUri);
		// A photo that cannot be opened or decoded leaves the editor.
		if(bitmap == null)
		{
			finish();
			return;
		}
		transformMatrix.set(baseMatrix);
		float displayWidth = getScreenWidth();
		float displayHeight = getScreenHeight();
		
		float bHeight = bitmap.getHeight();
		float bWidth = bitmap.getWidth();
		
		// When the bitmap is no wider than the display this is half the bitmap's width. Example:
		// display 720 and bitmap 540 give 360 - 90 = 270.
		float x = (displayWidth / 2) - Math.abs((displayWidth - bWidth)/ 2);
		float y = (displayHeight / 2)- Math.abs((displayHeight - bHeight)/ 2);
		
		if(rotation != 0)
		{
			transformMatrix.postRotate(rotation, x, y);
		}
		
		// createBitmap sizes the result to the rotated bounds, so a 90 or 270 rotation swaps width
		// and height.
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), transformMatrix, true);
		// Later checks override earlier ones. Example: on a 720x1280 screen, a 720x1280 bitmap
		// matches mode 3 and then mode 5, and a 540x720 bitmap matches no rule and keeps fitMode.
		if(rotatedBitmap.getWidth() == rotatedBitmap.getHeight())
		{
			fitMode = 1;
		}
		
		if(rotatedBitmap.getWidth() > getScreenWidth() && rotatedBitmap.getHeight() == getScreenHeight())
		{
			fitMode = 2;
		}
		
		if(rotatedBitmap.getWidth() <= getScreenWidth() && rotatedBitmap.getHeight() == getScreenHeight())
		{
			fitMode = 3;
		}
		
		if(rotatedBitmap.getWidth() == getScreenWidth() && rotatedBitmap.getHeight() > getScreenHeight())
		{
			fitMode = 4;
		}
		if(rotatedBitmap.getWidth() == getScreenWidth() && rotatedBitmap.getHeight() <= getScreenHeight())
		{
			fitMode = 5;
		}
		
		float scale = calculateScale(fitMode,rotatedBitmap);
		
		
		// The matrix still holds the rotation, so it is cleared before the scale-only second pass.
		transformMatrix.reset();

		transformMatrix.postScale(scale, scale);
		
		
		
		rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0,rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), transformMatrix,true);
		
		photoBitmap = rotatedBitmap;
		photoWidth = rotatedBitmap.getWidth();
		photoHeight = rotatedBitmap.getHeight();
		// The orientation follows the final bitmap, not photoOrientation, so the two can differ.
		if(photoWidth>photoHeight)
		{
			setOrientation(1);
			Log.v("ORIENTATION", String.valueOf(getOrientation()));
		}
		else
		{
			setOrientation(0);
		}
		transformMatrix.reset();
	}
	
	/**
	 * Halves n while it is even and greater than 1. Example: 8 gives 4, 2, 1, which is true; 6
	 * stops at 3, which is false. 0 and negative numbers give false.
	 */
	public boolean isPowerOfTwo(int n) 
	{
		while (n % 2 == 0 && n > 1) {
			n /= 2;
		}

		return n == 1;
	}
	
	
	/**
	 * Works like loadPhotoFromPath, but it decodes from the given Uri and takes the rotation from
	 * getImageRotation on imagePath. A null decode finishes the activity before any rotation is
	 * read.
	 */
	void loadPhoto(Uri imageUri)
	{
		Bitmap bitmap = decodeSampledBitmap(imageUri);
		if(bitmap == null)
		{
			finish();
			return;
		}

		// The EXIF data comes from imagePath even though the pixels came from imageUri.
		int rotation = getImageRotation(imagePath);
		
		transformMatrix.set(baseMatrix);
		float bHeight = bitmap.getHeight();
		float bWidth = bitmap.getWidth();
		
		float displayWidth = getScreenWidth();
		float displayHeight = getScreenHeight();
		
		float x = (displayWidth / 2)  - Math.abs((displayWidth - bWidth)/ 2);
		float y = (displayHeight / 2) - Math.abs((displayHeight - bHeight)/ 2);
		
		if(rotation != 0)
		{
			transformMatrix.postRotate(rotation, x, y);
		}
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transformMatrix, true);
		
		if(rotatedBitmap.getWidth() == rotatedBitmap.getHeight())
		{
			fitMode = 1;
		}
		
		if(rotatedBitmap.getWidth() > getScreenWidth() && rotatedBitmap.getHeight() == getScreenHeight())
		{
			fitMode = 2;
		}
		
		if(rotatedBitmap.getWidth() <= getScreenWidth() && rotatedBitmap.getHeight() == getScreenHeight())
		{
			fitMode = 3;
		}
		
		if(rotatedBitmap.getWidth() == getScreenWidth() && rotatedBitmap.getHeight() > getScreenHeight())
		{
			fitMode = 4;
		}
		
		if(rotatedBitmap.getWidth() == getScreenWidth() && rotatedBitmap.getHeight() <= getScreenHeight())
		{
			fitMode = 5;
		}
		
		// Example: a 540x720 bitmap on a 720x1280 screen in the default mode is scaled by 1.333 to
		// 720x960.
		float scale = calculateScale(fitMode,rotatedBitmap);
		transformMatrix.reset();
		transformMatrix.postScale(scale, scale);
		rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0,rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), transformMatrix, true);
		
		photoBitmap = rotatedBitmap;
		photoWidth = rotatedBitmap.getWidth();
		photoHeight = rotatedBitmap.getHeight();
		if(photoWidth>photoHeight)
		{
			setOrientation(1);
			Log.v("ORIENTATION", String.valueOf(getOrientation()));
		}
		else
		{
			setOrientation(0);
		}
		transformMatrix.reset();

	}
	
	/**
	 * Fills whichever list type the layout holds with a StickerAdapter for numberOfStickers items
	 * of categoryName, then shows the list. categoryName must be set before calling, which every
	 * caller in onClick does.
	 */
	void loadStickers(int numberOfStickers)
	{
				if(findViewById(R.id.listViewEffects) instanceof ListView)
				{
					effectsListView.setAdapter(new StickerAdapter(this,numberOfStickers,categoryName));
					effectsListView.setVisibility(ViewGroup.VISIBLE);
				}
				else
				{
					effectsHorizontalList.setAdapter(new StickerAdapter(this,numberOfStickers,categoryName));
					effectsHorizontalList.setVisibility(ViewGroup.VISIBLE);
				}
	}
	

	@Override
	protected void onStop() 
	{
		// Only the base class runs here; the shake listener was already unregistered in onPause.
		super.onStop();
		
	}

	
}
