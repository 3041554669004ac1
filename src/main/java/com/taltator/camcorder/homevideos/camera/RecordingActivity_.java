/*
 * Connects the camera activity to its views, its background work and an interstitial ad flow.
 * onCreate installs viewChangedNotifier around initialize and super.onCreate, so the listener that
 * initialize registers is this activity. Each setContentView then triggers onViewChanged, which
 * binds view fields and click listeners and calls initViews, and then hooks up the date and store
 * buttons. Recording callbacks are posted to the main looper, and file finalization and encoding
 * cleanup go to BackgroundExecutor, with the super-prefixed methods giving those tasks the base
 * behaviour. Every onStart except the one right after an interstitial opens shows a loading dialog
 * and requests a new ad, and instance state round-trips through onSaveInstanceState and
 * restoreState under shared keys.
 */
package com.taltator.camcorder.homevideos.camera;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.tilzen.ready.Constant;
import com.tilzen.ready.DialogAdsBegin;
import com.taltator.camcorder.homevideos.ActivityUpdateChecker;
import com.taltator.camcorder.homevideos.media.MediaItem;
import com.taltator.camcorder.homevideos.media.VideoSaver;
import com.taltator.camcorder.homevideos.d.UiPrefs;
import com.taltator.camcorder.homevideos.util.TimestampRenderer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Camera screen that adds an interstitial-ad flow, a date picker for the burned-in timestamp and
 * saved-state handling on top of RecordingCameraActivity. Both implemented interfaces are passed
 * through viewChangedNotifier.
 */
public final class RecordingActivity_
  extends RecordingCameraActivity
  implements HasViews, OnViewChangedListener
{
  public static String AdmodAppID;
  public static String InterstitialID;
  /**
   * Static, so all instances share it; each admobLoading call replaces it, and onDestroy can
   * cancel only the timer stored last.
   */
  static CountDownTimer TimerBegin;
  /**
   * Static timestamp date. pickDate creates it when TimestampRenderer.datePicked is false, and
   * later picks open the dialog on it and update it in place.
   */
  static Calendar date;
  /**
   * Static and replaced by each admobLoading call; onAdLoaded shows through this field, so it acts
   * on whichever ad was created last.
   */
  public static InterstitialAd mInterstitialADS;
  /**
   * Current notifier only while onCreate runs; setContentView calls notifyViewChanged on it
   * directly.
   */
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
  /**
   * Each filter gets its action in initialize, and each filter and receiver pair is registered
   * there and unregistered in onDestroy.
   */
  private final IntentFilter alertFilter = new IntentFilter();
  private final BroadcastReceiver alertReceiver = new RecordingIntentReceiver(this);
  private final IntentFilter prefsUpdateFilter = new IntentFilter();
  private final BroadcastReceiver prefsUpdateReceiver = new ConfigChangeReceiver(this);
  /**
   * Bound to the main looper, so runnables posted by the overridden callbacks run on the UI thread
   * whatever thread called them.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  public String TAG_ADS = "的数字";
  /** Set once an interstitial covers the screen, so the return from it asks for no other. */
  private boolean adShown;
  /** The loading dialog last shown, closed at onDestroy if still up. */
  private DialogAdsBegin loadingDialog;
  


  /**
   * Runs from onStart, not once per process.
   */
  public void initAdMod(Activity mContext)
  {
	  Log.e("的数字", com.tilzen.ready.AdIdParts.adIdFull + "");
	  // Called on every onStart that requests an ad, with the app id taken from
	  // AdIdParts.adIdFull.
	  MobileAds.initialize(mContext, com.tilzen.ready.AdIdParts.adIdFull);
  }
  
  
  /**
   * Shows the loading dialog, starts a two-second fallback timer and requests an interstitial;
   * whichever comes first (timer end, load failure or load success) closes the dialog. On load the
   * ad is shown even if the timer already closed the dialog, so a slow ad can still appear after
   * the two seconds.
   */
  public void admobLoading(Activity mContext)
  {
	  final DialogAdsBegin dialogAds = new DialogAdsBegin(mContext);
	  // Kept so onDestroy can close it if it is still showing.
	  loadingDialog = dialogAds;
	  
	  dialogAds.show();
	  
	  // Dismiss the loading dialog after two seconds even if no ad arrived
	  TimerBegin = new CountDownTimer(2000, 1000) {
		  
		  @Override
		  public void onTick(long millisUntilFinished) {
			  
		  }
		  
		  @Override
		  public void onFinish() {
			  
			  // The dialog may already be closed by an earlier ad callback, which is why isShowing
			  // is checked before dismissing.
			  if((dialogAds!=null)&&dialogAds.isShowing()) {
				  dialogAds.dismiss();
			  }
			  
		  }
	  }.start();
	  
	  // A new InterstitialAd is built on every call, and the static field drops the previous one.
	  mInterstitialADS = new InterstitialAd(mContext);
	  String idAds = Constant.InterstitialID;
	  
	  Log.e("分钟后", "专辑"+ idAds);
	  
	  
	  Log.e("分钟", "专辑"+ com.tilzen.ready.AdIdParts.interstitialIdFull);
	  
	  // The unit id set here is AdIdParts.interstitialIdFull, the value logged just before.
	  mInterstitialADS.setAdUnitId(com.tilzen.ready.AdIdParts.interstitialIdFull);
	  
	  AdRequest interstitials = new AdRequest.Builder().build();
	  mInterstitialADS.loadAd(interstitials);
    
	  mInterstitialADS.setAdListener(new AdListener() {
		  
	        @Override
	        public void onAdLoaded() {
	            Log.i(TAG_ADS, "音乐");           
	            // The try block catches any exception thrown by dismiss or show and prints it,
	            // instead of letting it leave the ad callback.
	            try {
	            	
					if((dialogAds!=null)&&dialogAds.isShowing()) {
						dialogAds.dismiss();
					}
					mInterstitialADS.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
	  
	        }
	
	        // A failed load only closes the dialog; this method makes no second request.
	        @Override
	        public void onAdFailedToLoad(int errorCode) {
	            Log.i(TAG_ADS, "完成");
	            if (dialogAds.isShowing()) {
	                dialogAds.dismiss();
	            }
	        }
	
	        @Override
	        public void onAdOpened() {
	            Log.i(TAG_ADS, "云端");
	            // Marks that the interstitial now covers this activity, so the onStart that
	            // follows its closing skips the next request.
	            adShown = true;
	            try {
					if(dialogAds!=null&&(dialogAds.isShowing())){
					    dialogAds.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	
	        @Override
	        public void onAdLeftApplication() {
	            Log.i(TAG_ADS, "设置");
	            try {
					if(dialogAds!=null&&(dialogAds.isShowing())){
					    dialogAds.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	
	        @Override
	        public void onAdClosed() {
	            Log.i(TAG_ADS, "关于");
	            try {
					if(dialogAds!=null&&(dialogAds.isShowing())){
					    dialogAds.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	    });
  
	  
  }
  
  @Override
  public void onStart()
  {
	  
	  // Ads are set up before super.onStart(), so every return to this screen, except the one from
	  // the interstitial itself, shows the loading dialog and requests a new ad.
	  if (!adShown) {
	    initAdMod(this);
	    
	    admobLoading(this);
	  }
	  // Cleared on every start, so only the single onStart following onAdOpened is skipped.
	  adShown = false;
	  
	  super.onStart();
  }
  
  /**
   * Gives the date button a click handler that opens pickDate. It runs after each setContentView,
   * and the button must be in that content because the lookup result is used without a null check.
   */
  public void bindDateButton()
  {
	  ImageButton btn_date_pick = findViewById(com.decem.mixpanel.R.style.Base_Widget_AppCompat_PopupMenu_Overflow);
	  btn_date_pick.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v) {
	        pickDate();
	      }
	    });
  }
  
  /**
   * Same pattern for the store button, which starts MyStudioActivity with an explicit Intent.
   */
  public void bindStoreButton()
  {
	  ImageButton btn_mystore_pick = findViewById(com.decem.mixpanel.R.style.Base_Widget_AppCompat_PopupMenu);
	  btn_mystore_pick.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v) {
	        Intent intent = new Intent(RecordingActivity_.this, MyStudioActivity.class);
	      startActivity(intent);
	      }
	    });
  }
  
  
  /**
   * Opens a DatePickerDialog for the burned-in timestamp. Before any date is picked it starts from
   * today, and once a date is set it recreates the activity through
   * TimestampRenderer.recreateActivityCompat. After that it starts from the stored date and only
   * updates date and dateText.
   */
  public void pickDate() {

	  Calendar currentDate = Calendar.getInstance();

	  if (!TimestampRenderer.datePicked) {
	      date = Calendar.getInstance();
	      new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
	          public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	              // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear goes into
	              // set unchanged.
	              date.set(year, monthOfYear, dayOfMonth);
	              
	              TimestampRenderer.datePicked = true;
	              
	              // The pattern gives the abbreviated month name, a dot, a two-digit day, a space
	              // and a four-digit year in the default locale; toUpperCase then puts the month
	              // name in capitals.
	              SimpleDateFormat formatter = new SimpleDateFormat("MMM.dd yyyy");
	              
	              TimestampRenderer.dateText = formatter.format(date.getTime()).toUpperCase();
	              
	              TimestampRenderer.recreateActivityCompat(RecordingActivity_.this);
	          }

	      }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH)).show();
	  }else {
		  
		  new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
	          public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	              date.set(year, monthOfYear, dayOfMonth);
	              SimpleDateFormat formatter = new SimpleDateFormat("MMM.dd yyyy");
	              
	              TimestampRenderer.datePicked = true;
	              
	              TimestampRenderer.dateText = formatter.format(date.getTime()).toUpperCase();

	          }
	      }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
		  
		  
	}
	   
	}
  
  
  private void initialize(Bundle savedInstanceState)
  {
    this.videoPrefs = new VideoPreferences(this);
    this.uiPrefs = new UiPrefs(this);
    // Registers on whichever notifier is current, which during onCreate is viewChangedNotifier, so
    // the notifyViewChanged calls in setContentView reach onViewChanged.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    
    
    this.windowManager = ((WindowManager)getSystemService(Context.WINDOW_SERVICE));
    this.updateChecker = ActivityUpdateChecker.create(this);
    this.cameraController = RecordingController.getInstance(this);
    this.downloader = PersistentMediaCache.getInstance(this);
    this.videoSaver = VideoSaver.getInstance(this);
    // Saved fields are restored before super.onCreate, so the base onCreate already sees the saved
    // camera state, zoom levels and flash flags.
    restoreState(savedInstanceState);
    
    // requestWindowFeature must come before any content is set, so it sits here, ahead of
    // super.onCreate and setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    this.alertFilter.addAction("com.taltator.camcorder.homevideos.api.DeviceService.ACTION_ALERT_RECEIVED");
    // LocalBroadcastManager delivers only broadcasts sent through it inside this process.
    LocalBroadcastManager.getInstance(this).registerReceiver(this.alertReceiver, this.alertFilter);
    this.prefsUpdateFilter.addAction("com.taltator.camcorder.homevideos.api.DeviceService.ACTION_PREFS_UPDATE_FINISHED");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.prefsUpdateReceiver, this.prefsUpdateFilter);

  }
  
  /**
   * The keys must match onSaveInstanceState exactly. Several keys differ from their field names,
   * for example "hasImmersiveExperience" holds focusHandled and "orientationLocked" holds rotationLocked. On
   * a fresh start the bundle is null and every field keeps its default.
   */
  private void restoreState(Bundle savedInstanceState)
  {
    if (savedInstanceState != null)
    {
      // For a key missing from the bundle, getInt and getBoolean return 0 and false and the object
      // getters return null.
      this.outputPath = savedInstanceState.getString("filePath");
      this.mediaFile = ((MediaItem)savedInstanceState.getSerializable("videoInfo"));
      this.savedZoomFront = savedInstanceState.getInt("frontCameraZoom");
      this.savedZoomBack = savedInstanceState.getInt("backCameraZoom");
      this.backFlashOn = savedInstanceState.getBoolean("flashOnModeBack");
      this.hasMultipleCameras = savedInstanceState.getBoolean("camerasSwitchEnabled");
      this.frontFlashOn = savedInstanceState.getBoolean("flashOnModeFront");
      this.outputUri = ((Uri)savedInstanceState.getParcelable("shareUri"));
      this.backCamera = savedInstanceState.getBoolean("backCamera");
      this.state = ((CameraState)savedInstanceState.getSerializable("state"));
      this.focusHandled = savedInstanceState.getBoolean("hasImmersiveExperience");
      this.downloadUri = ((Uri)savedInstanceState.getParcelable("downloadUri"));
      this.flashAvailable = savedInstanceState.getBoolean("flashSwitchEnabled");
      this.touchLocked = savedInstanceState.getBoolean("activityDisabled");
      this.currentRotation = savedInstanceState.getInt("previousHandledOrientation");
      this.rotationLocked = savedInstanceState.getBoolean("orientationLocked");
    }
  }
  
  /**
   * Binds view fields from the content just set, then attaches click listeners. Each attachment is
   * skipped when its view is absent, so a layout lacking a view leaves that action unbound instead
   * of failing. initViews runs last, after every field is assigned.
   */
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.previewContainer = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Title_Inverse);
    this.notificationView = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_Theme_AppCompat_CompactMenu);
    this.hintView = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle);
    this.sidePanel = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Widget_Button_Inverse);
    this.captureButton = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Widget_Button_Colored);
    this.shutterButton = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Widget_Button);
    this.timerText = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_Theme_AppCompat);
    this.loadingView = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Widget_ActionBar_Title);
    this.leftPanel = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse);
    this.videoSurface = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse);
    this.previewSurface = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Tooltip);
    this.notificationText = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_Theme_AppCompat_Dialog);
    this.flashButton = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Widget_PopupMenu_Header);
    this.flashOverlay = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_Theme_AppCompat_Dialog_MinWidth);
    this.zoomInButton = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Widget_PopupMenu_Small);
    this.shotsButton = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle);
    this.progressBar = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Widget_ActionMode_Title);
    this.placeholderView = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Widget_ActionBar_Menu);
    this.zoomOutButton = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem);
    this.previewFrame = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle);
    this.modeButton = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Widget_DropDownItem);
    this.rootView = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Title);
    this.statusText = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored);
    this.timerView = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item);
    this.zoomSeekBar = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Widget_Switch);
    this.previewsPanel = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_TextAppearance_AppCompat_Widget_PopupMenu_Large);
    this.portraitOverlay = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_Theme_AppCompat_DialogWhenLarge);
    if (this.captureButton != null) {
      this.captureButton.setOnClickListener(new CaptureClickListener(this));
    }
    if (this.modeButton != null) {
      this.modeButton.setOnClickListener(new StopClickListener(this));
    }
    // This view and the one looked up further down are not kept in fields; they only receive the
    // switch and quality listeners.
    View localView = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_Theme_AppCompat_Dialog_Alert);
    if (localView != null) {
      localView.setOnClickListener(new SwitchClickListener(this));
    }
    if (this.notificationView != null) {
      this.notificationView.setOnClickListener(new RecordingStartClickListener(this));
    }
    if (this.flashButton != null) {
      this.flashButton.setOnClickListener(new RecordingStopClickListener(this));
    }
    localView = hasViews.internalFindViewById(com.decem.mixpanel.R.style.Base_Theme_AppCompat_Dialog_FixedSize);
    if (localView != null) {
      localView.setOnClickListener(new RecordingQualityClickListener(this));
    }
    if (this.shutterButton != null) {
      this.shutterButton.setOnClickListener(new RecordingSwitchClickListener(this));
    }
    if (this.shotsButton != null) {
      this.shotsButton.setOnClickListener(new ToggleClickListener(this));
    }
    initViews();
  }

  /**
   * HasViews hook used by onViewChanged; it forwards to the activity's findViewById, which returns
   * null for an id not in the current content.
   */
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }
  
  /**
   * May be called off the main thread. post returns at once, and FileSavedNotifier runs later on
   * the UI thread.
   */
  @Override
  public void onFileReady(File file)
  {
    this.mainHandler.post(new FileSavedNotifier(this, file));
  }
  
  /**
   * The error is likewise delivered on the main thread through RecordingErrorNotifier, and the
   * progress dialog below through RecordingStartTask.
   */
  @Override
  public void onCameraError(Exception e)
  {
    this.mainHandler.post(new RecordingErrorNotifier(this, e));
  }
  
  @Override
  public void showProgressDialog()
  {
    this.mainHandler.post(new RecordingStartTask(this));
  }

  // The posted notifiers and background tasks call these, so they reach the base methods and not
  // the overrides above.
  void superOnFileReady(File file)
  {
    super.onFileReady(file);
  }

  void superOnCameraError(Exception e)
  {
    super.onCameraError(e);
  }

  void superShowProgressDialog()
  {
    super.showProgressDialog();
  }

  void superFinalizeFile()
  {
    super.finalizeFile();
  }

  void superFinishEncoding()
  {
    super.finishEncoding();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // initialize and super.onCreate both run between the two replaceNotifier calls. The value
    // returned by the first call is handed back by the second once they finish.
    final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
    initialize(savedInstanceState);
    // Base onCreate runs after initialize, so the window feature request and the listener
    // registration are already in place if it sets content.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public void onDestroy()
  {
	  
    // Undoes both registrations made in initialize, so the destroyed activity stops receiving
    // these broadcasts.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.alertReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.prefsUpdateReceiver);
    // The fallback timer and the ad callbacks must not dismiss the dialog of a destroyed window.
    if (TimerBegin != null) {
      TimerBegin.cancel();
    }
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
    // super.onDestroy runs last, after the receivers, the timer and the dialog have been dealt
    // with.
    super.onDestroy();
    
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
	  // Below Android 2.0 (ECLAIR), the first press of back (repeat count 0) is routed to
	  // onBackPressed by hand. super.onKeyDown still runs afterwards.
	  if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
		  onBackPressed();
	  }
	  return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    // All three overloads keep the same order: content first, then viewChangedNotifier, then the two
    // buttons, which can only be found once the content exists.
    super.setContentView(layoutResID);
    this.viewChangedNotifier.notifyViewChanged(this);
    bindDateButton();
    bindStoreButton();
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.viewChangedNotifier.notifyViewChanged(this);
    bindDateButton();
    bindStoreButton();
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.viewChangedNotifier.notifyViewChanged(this);
    bindDateButton();
    bindStoreButton();
  }
  
  /**
   * Returns at once; RecordingFinishTask, and CleanupTask in finishEncoding, run on
   * BackgroundExecutor off the UI thread.
   */
  @Override
  public void finalizeFile()
  {
    BackgroundExecutor.execute(new RecordingFinishTask(this, "", 0, ""));
  }
  
  @Override
  public void finishEncoding()
  {
    BackgroundExecutor.execute(new CleanupTask(this, "", 0, ""));
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    // super runs first so the framework saves its own state, then the same sixteen keys that
    // restoreState reads are written. A new field needs both a put here and a get there under the
    // same key.
    super.onSaveInstanceState(outState);
    outState.putString("filePath", this.outputPath);
    outState.putSerializable("videoInfo", this.mediaFile);
    outState.putInt("frontCameraZoom", this.savedZoomFront);
    outState.putInt("backCameraZoom", this.savedZoomBack);
    outState.putBoolean("flashOnModeBack", this.backFlashOn);
    outState.putBoolean("camerasSwitchEnabled", this.hasMultipleCameras);
    outState.putBoolean("flashOnModeFront", this.frontFlashOn);
    outState.putParcelable("shareUri", this.outputUri);
    outState.putBoolean("backCamera", this.backCamera);
    outState.putSerializable("state", this.state);
    outState.putBoolean("hasImmersiveExperience", this.focusHandled);
    outState.putParcelable("downloadUri", this.downloadUri);
    outState.putBoolean("flashSwitchEnabled", this.flashAvailable);
    outState.putBoolean("activityDisabled", this.touchLocked);
    outState.putInt("previousHandledOrientation", this.currentRotation);
    outState.putBoolean("orientationLocked", this.rotationLocked);
  }
}
