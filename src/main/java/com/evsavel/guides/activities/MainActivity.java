/*
 * Home screen: it rotates background images, shows a delayed banner, wires navigation buttons to
 * other activities, and drives a control that starts, cancels or resumes a bundle download. The
 * download state is stored in appConfig, and setupViews reads it again on every resume. The
 * download service reports progress through broadcasts. DownloadServiceReceiver passes them to
 * handleDownloadEvent on the main thread. startDownload and stopDownload switch the button between
 * its start and cancel looks, and the downloading flag decides which way a tap goes.
 * RotationHandler changes the background image every six seconds until onDestroy nulls appConfig.
 */
package com.evsavel.guides.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.guides.evsavel.benidorm.R;
import com.evsavel.guides.EvsavelActivity;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.BannerInfo;
import unnamed.ConfigLoader;
import unnamed.ImageLoader;
import unnamed.Analytics;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.Preferences;
import unnamed.StorageChecker;
import unnamed.ViewAnimator;

public class MainActivity extends EvsavelActivity {

	/**
	 * One builder serves both error dialogs in startDownload, so each use sets the title, button
	 * and message again before show.
	 */
	private AlertDialog.Builder dialogBuilder;
	/**
	 * Opened in onCreate, then closed and set to null in onDestroy; RotationHandler takes null as
	 * the sign that the activity is gone.
	 */
	private AppSettings appConfig;
	private ImageLoader imageLoader;
	private RotationHandler rotationHandler;
	private DownloadServiceReceiver downloadReceiver;
	private ProgressBar progressBar;
	private ViewGroup downloadButton;
	/**
	 * rotateBackground changes the image and reschedules only while this is true.
	 */
	private boolean autoRotate = true;
	/**
	 * Counts rotations; rotateBackground takes it modulo the image count, so the stored value only
	 * grows.
	 */
	private int imageIndex = 0;
	private ImageView downloadIcon;
	private TextView downloadContentText;
	private TextView downloadedText;
	/** "online", "downloading", "unzip" or "offline", read from appConfig on every resume. */
	private String downloadStatus;
	/**
	 * True while the screen shows the cancel state; startDownload reads it to decide between
	 * starting and stopping.
	 */
	private Boolean downloading = false;

	/* Activity functions */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
                setContentView(R.layout.main);

		dialogBuilder = new AlertDialog.Builder(this);
		
		initActivity();
		
		appConfig = new AppSettings(this);
		appConfig.open();
		rotationHandler = new RotationHandler();
		
		registerDownloadReceiver();

		// Created in onCreate, so it runs on the main thread and gets one message from the delayed
		// runnable below: what 1 carries a BannerInfo to show, and any other value hides the
		// banner area.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ViewGroup ad = (ViewGroup) findViewById(R.id.lay_ads);
				if (msg.what == 1) { 
					final BannerInfo info = (BannerInfo) msg.obj;
					ImageView bannerImage = (ImageView) findViewById(R.id.banner);
					ImageView bannerCloseButton = (ImageView) findViewById(R.id.banner_close);
					String bannerUrl = "";
					String bannerCloseButtonUrl = "";
					// Falls back to 240 when the density lookup throws, which selects the
					// high-density images.
					double pageDpi = 240;
					try { pageDpi = appConfig.getScreenDensity(MainActivity.this); } catch(Exception e) {}
					// Images are chosen by density: 120 or less takes the low set, up to 160 takes
					// the medium set, and anything above takes the high set; for example, 213 goes
					// to the high set.
					if (pageDpi <= 120) {
						bannerUrl = info.imageLdpi;
						bannerCloseButtonUrl = info.closeImageLdpi;
					} else if (pageDpi <= 160) {
						bannerUrl = info.imageMdpi;	
						bannerCloseButtonUrl = info.closeImageMdpi;
					} else if (pageDpi > 160) {
						bannerUrl = info.imageHdpi;
						bannerCloseButtonUrl = info.closeImageHdpi;
					}
					// Shown only when status is 1, Logger.isValid accepts the validity value and
					// an image URL exists for this density; otherwise the area keeps its current
					// visibility.
					if (info.status == 1 && Logger.isValid(info.validity) && !TextUtils.isEmpty(bannerUrl)) {		
						ad.setBackgroundColor(Color.parseColor(info.backgroundColor));
						bannerImage.setImageDrawable(imageLoader.loadDrawable(bannerUrl));
						bannerCloseButton.setImageDrawable(imageLoader.loadDrawable(bannerCloseButtonUrl));
						ad.setVisibility(View.VISIBLE);
						ad.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Taps do nothing without a link or without a network connection.
								if (!TextUtils.isEmpty(info.link) && NetworkUtils.isConnected(MainActivity.this)) {
									String link = info.link;
									if (!link.startsWith("http://") && !link.startsWith("https://")) {
										link = "http://" + link; 
									}
									Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
									startActivity(i);
									// After its link opens, the banner stays hidden; only onCreate
									// schedules it again.
									ad.setVisibility(View.INVISIBLE);
								}
							}
						});
						bannerCloseButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ad.setVisibility(View.INVISIBLE);
							}
						});
					}
				} else {
					ad.setVisibility(View.INVISIBLE);
				}
			}
		};
		// After 4 seconds the banner is loaded; loadBanner runs on the main thread because this
		// handler belongs to it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				BannerInfo banner = ConfigLoader.loadBanner(MainActivity.this, getPackageName(), getString(R.string.LANG_ISO), MainActivity.this);
				Message m;
				// Only an active banner with a non-blank background colour is sent as what 1,
				// since Color.parseColor needs that colour later.
				if (banner.status == 1 && !TextUtils.isEmpty(banner.backgroundColor.trim())) {
					m = handler.obtainMessage(1, banner);
				} else {
					m = handler.obtainMessage(0);
				}
				handler.sendMessage(m);
			}
		}, 4000);
			
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		// setupViews runs on every resume, so the stored download state and all button bindings
		// are refreshed each time the screen comes back.
		setupViews();
		Analytics.trackPage(this, "/");
	}

	@Override
	public void onDestroy() {		
		super.onDestroy();
		try {
			// Unregisters the receiver from onCreate; an exception here is ignored so the rest of
			// the teardown still runs.
			unregisterReceiver(downloadReceiver);
			rotationHandler = null;
		} catch (Exception ignore) {};
		// With appConfig closed and nulled, any RotationHandler message still queued does nothing.
		appConfig.close();
		appConfig = null;		
		dialogBuilder = null;
	}
	/* Layout setup */
	
	private void setupViews() {
		// The anonymous Handler does not override handleMessage, so any message sent to it is
		// dropped.
		ConfigLoader.requestBundleInfo(this, appConfig.getBundleId(), getString(R.string.LANG_ISO), new Handler() {});
		downloadIcon = (ImageView)findViewById(R.id.download_icon);	
		downloadContentText = (TextView)findViewById(R.id.download_content_text);	
		downloadedText = (TextView)findViewById(R.id.downloaded_text);	
		
		String appNameFromProps = getString(R.string.app_name_sec);
		TextView appName = (TextView) findViewById(R.id.app_name);
		// The home text size is a string resource and must parse as a float.
		appName.setTextSize(Float.parseFloat(getString(R.string.default_home_text_size)));
		// The secondary name resource wins when it is non-empty; otherwise the name comes from
		// appConfig.
		if (appNameFromProps.length()>0) {
			appName.setText(appNameFromProps);	
		} else {
			appName.setText(appConfig.getAppName());
		}
		TextView appClaim = (TextView) findViewById(R.id.app_claim);
		appClaim.setText(getString(R.string.app_claim));
		
		progressBar = (ProgressBar)findViewById(R.id.progress);
		// capturamos el boton de descarga
		downloadButton = (ViewGroup)findViewById(R.id.download_button);
		
		
		// recuperamos el estado de la descarga
		downloadStatus = appConfig.getDownloadStatus();
		
		Logger.log("bundle: DownloadStatus: " + downloadStatus);
		
		//estado offline
		if (downloadStatus.equals("offline")) {
			// In the offline state, which a finished download stores, every download control is
			// hidden.
			Analytics.trackEvent(this, "navigation", "open_app", "offline");
			downloadButton.setVisibility(View.INVISIBLE);
			downloadedText.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);

		} 
		//estado online
		else {
			Analytics.trackEvent(this, "navigation", "open_app", "online");
				// In each non-offline state, the button calls startDownload, which starts or
				// cancels depending on downloading.
				downloadButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startDownload();	
						
					}
				});
				
				//si esta el servicio corriendo
			if (appConfig.isDownloadServiceRunning())	{
				// While the service still runs, the screen rejoins it: "unzip" shows the finishing
				// display, and "downloading" restores the cancel look and sets downloading so the
				// next tap cancels.
				if (downloadStatus.equals("unzip")) {
					handleDownloadEvent("unzip", "", "bundle", appConfig.getBundleId());
				}
				if (downloadStatus.equals("downloading")) {
					downloading = true;
					downloadedText.setVisibility(View.VISIBLE);		
					downloadIcon.setImageResource(R.drawable.cancel_download);
					downloadContentText.setText(getString(R.string.cancel_download_content));
					progressBar.setVisibility(View.VISIBLE);
				}
				
			}
			//si no esta el servicio corriendo
			else {
				// With no service running, a stored "online" shows the plain download prompt.
				if (downloadStatus.equals("online")) {
					downloading = false;
					downloadedText.setVisibility(View.VISIBLE);
					downloadIcon.setImageResource(R.drawable.icon_download);
					downloadContentText.setText(getString(R.string.download_content));
					progressBar.setVisibility(View.INVISIBLE);
					downloadedText.setVisibility(View.INVISIBLE);
				}
				// A stored "downloading" with no running service offers to resume, and the next
				// tap starts the download again.
				if (downloadStatus.equals("downloading")) {
					downloading = false;
					downloadedText.setVisibility(View.VISIBLE);
					downloadIcon.setImageResource(R.drawable.icon_download);
					downloadContentText.setText(getString(R.string.resume_download));		
					progressBar.setVisibility(View.INVISIBLE);
					downloadedText.setVisibility(View.INVISIBLE);
				}
				if (downloadStatus.equals("unzip")) {
					downloading = false;
					// A stored "unzip" with no service restarts the download through
					// startDownload, then shows the finishing display.
					startDownload();
					handleDownloadEvent("unzip", "", "bundle", appConfig.getBundleId());
					
				}
				if (downloadStatus.equals("offline")) {
					stopDownload();
				}
			}						
		}		
		
		// The loader must exist before rotateBackground, which loads an image through it at once.
		imageLoader = new ImageLoader(this);
		// Passing false keeps autoRotate unchanged; the call shows the next image and reschedules,
		// replacing any pending rotation.
		rotateBackground(false);

		ViewGroup b = (ViewGroup)findViewById(R.id.pois_button);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View button) {
				Intent i = new Intent();			
				i.setClass(getApplicationContext(), PoisCategorySelectActivity.class);
				i.putExtra("selected_tab", 0);
				startActivity(i);				
			}
		});

		b = (ViewGroup)findViewById(R.id.gallery_button);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View button) {
				Intent i = new Intent();			                    
				i.setClass(getApplicationContext(), GalleryListActivity.class);
				// Each setFlags call replaces the previous value, so only SINGLE_TOP | CLEAR_TOP
				// from the last call is sent.
				i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        i.putExtra("selected_tab", 2);
				startActivity(i);			
			}
		});

		b = (ViewGroup)findViewById(R.id.map_button);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View button) {				
				Intent i = new Intent();			
				// downloadStatus is read at tap time, so a "finish" event handled since the last
				// resume is already taken into account by mapActivityFor.
				i.setClass(getApplicationContext(), mapActivityFor(downloadStatus, appConfig.getOfflineMapPath()));
				
				i.putExtra("selected_tab", 1);
				i.putExtra("poi_id", "");
				startActivity(i);			
			}
		});
		b = (ViewGroup)findViewById(R.id.info_button);
		b.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View button) {
				Intent i = new Intent();			
				i.setClass(getApplicationContext(), InfoActivity.class);
				i.putExtra("selected_tab", 3);
				startActivity(i);			
			}
		});
		final ViewGroup inappsButton = (ViewGroup)findViewById(R.id.inapps_button);
		
		// For bundle ids "1321" and "871", the extra-content button shows
		// R.drawable.portada_eventos and the R.string.events_btn label.
		if (appConfig.getBundleId().equals("1321") || appConfig.getBundleId().equals("871")) {		
			ImageView i = (ImageView)findViewById(R.id.foo6);
			i.setImageResource(R.drawable.portada_eventos);
			TextView textView6 = (TextView)findViewById(R.id.textView6);
			textView6.setText(getString(R.string.events_btn));
		}
		
		
		inappsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View button) {
				
				// Those same two bundle ids open fixed web pages in a browser; every other bundle
				// opens InappListActivity on tab 4.
				if (appConfig.getBundleId().equals("1321")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("http://events-one.example/index.php?s=agenda"));			
					startActivity(i);
				} else if (appConfig.getBundleId().equals("871")) {
					String url = "";	
					// For the second bundle, LANG_ISO "en" picks the English page, and any other
					// value picks the other page.
					if(getString(R.string.LANG_ISO).equals("en")) {					
						url = "http://events-two.example/642000_en/What%27s-on/";
					} else {
						url = "http://events-two.example/642000_es/";
					}
					
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));			
					startActivity(i);	
				} else {
					Intent i = new Intent();			
					i.setClass(getApplicationContext(), InappListActivity.class);
					i.putExtra("selected_tab", 4);
					startActivity(i);
				}
			}
		});	
		
		
		b = (ViewGroup)findViewById(R.id.favorites_button);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View button) {				
				Intent i = new Intent();			
				i.putExtra("category", "favorites");
				i.setClass(getApplicationContext(), PoiListActivity.class);
				startActivity(i);			
			}
		});

		// Declining stores false, and so does accepting (startDownload), so the window does not
		// show again.
		if (Preferences.getBoolean(getApplicationContext(), "show_download_window",true)) {
			final ViewGroup downloadContent = (ViewGroup) findViewById(R.id.lay_download_content);
			downloadContent.setVisibility(View.VISIBLE);
			
			TextView welcomeText = (TextView) findViewById(R.id.welcome_text);
			welcomeText.setText(getResources().getString(R.string.welcome, getResources().getString(R.string.app_name)));
			final View mTextView = findViewById(R.id.welcome_text);			
		    
			
			//Create the delayed object passing the main loop
		    Handler mHandler = new Handler();
		    // After a 1000 ms delay, the welcome text starts fading out, while the download and
		    // button layers start fading in at once.
		    Runnable mRunnable = new Runnable(){
		        public void run() {
		        	ViewAnimator.fadeOut(mTextView, 500, 2000);
		        }
		    };
		    
		    
			mHandler.postDelayed(mRunnable, 1000);
			
			ViewAnimator.fadeIn(findViewById(R.id.download_layer), 500, 3000);
			ViewAnimator.fadeIn(findViewById(R.id.buttons_layer), 500, 3000);

			Button withWifiButton = (Button) findViewById(R.id.ok_download_button);
			withWifiButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View button) {
					startDownload();
					downloadContent.setVisibility(View.GONE);
					
				}
			});
			
			Button noDownloadButton = (Button) findViewById(R.id.cancel_download_button);
			noDownloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View button) {
					Preferences.putBoolean(getApplicationContext(),"show_download_window",false);
					downloadContent.setVisibility(View.GONE);
				}
			});
			
			View privacy = findViewById(R.id.privacy);
			privacy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View button) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(getResources().getString(R.string.PrivacyPoliticsUrl)));			
					startActivity(i);	
				}
			});
		}
	}
	
	
	private void registerDownloadReceiver() {
		// Only broadcasts with this action reach the receiver. It stays registered from onCreate
		// to onDestroy, so events also arrive while the screen is paused.
		IntentFilter intentFilter = new IntentFilter("GUIDES_DOWNLOAD_UPDATE");	
		downloadReceiver = new DownloadServiceReceiver();                
        registerReceiver(downloadReceiver, intentFilter);
		
	}
	
	/* Images rotation */
	private void rotateBackground(boolean forceAutoRotate) {
		// true turns rotation back on; false keeps the current setting.
		if (forceAutoRotate) {
			autoRotate = true;
		}
		ArrayList<String> imageUrls = appConfig.getBackgroundImages();

		if (autoRotate) {
			// The next rotation is scheduled before the image loads, so the six-second cycle
			// continues even if this load throws.
			rotationHandler.scheduleRotation(6000);
			// The index cycles through the list: with 3 images and imageIndex 4, the item is 4 % 3
			// = 1. An empty list throws ArithmeticException here.
			int rotationItem = imageIndex % imageUrls.size();
			ImageView bgImage = (ImageView)findViewById(R.id.background_image);
			// Image names are loaded relative to the "imagenes/" folder.
			Bitmap image = imageLoader.loadBitmap("imagenes/"+imageUrls.get(rotationItem));
			bgImage.setImageBitmap(image);
			imageIndex++;
			animateBackground();
		}

	}

	private void animateBackground() {
		AnimationSet set = new AnimationSet(false);
		// Fades the new image from 60% to full opacity over 1400 ms; fillAfter keeps it opaque
		// afterwards, and the set repeats once.
		Animation animation = new AlphaAnimation(0.6f, 1);
		animation.setFillEnabled(true);
	    animation.setFillAfter(true);
	    animation.setDuration(1400);
	    set.addAnimation(animation);
	    set.setRepeatCount(1);
	    set.setFillAfter(true);
	    ImageView imageView = (ImageView)findViewById(R.id.background_image);
	    // Clearing first cancels the previous rotation's animation before the new one is attached.
	    imageView.clearAnimation();
	    imageView.setAnimation(set);
	    set.start();
	}


	/* Downloads */
	
	private void startDownload() {		
		Preferences.putBoolean(getApplicationContext(),"show_download_window",false);
		Analytics.trackEvent(this, "navigation", "download_bundle", "start");
		// Network and storage are checked before the start/stop decision, so with either one
		// missing the call only shows an error dialog, even during a download.
		if (NetworkUtils.isConnected(this)) {
			StorageChecker storage = new StorageChecker(this);
			
			if(storage.isStorageAvailable()) {
				downloadedText.setText(getString(R.string.connecting));
				// When not downloading, this stores "downloading", switches to the cancel look
				// with the bar at 0, and starts the service unless it already runs. When already
				// downloading, the same tap cancels.
				if (!downloading) {
					appConfig.setDownloadStatus("downloading");
					downloading = true;
					downloadedText.setVisibility(View.VISIBLE);
					progressBar.setProgress(0);
					downloadIcon.setImageResource(R.drawable.cancel_download);
					downloadContentText.setText(getString(R.string.cancel_download_content));
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(0);
					if (!appConfig.isDownloadServiceRunning()) {
						startDownloadService();
					}
				}
				else {
					stopDownload();
				}
				
			} else {
				dialogBuilder.setTitle(getString(R.string.oops));
				dialogBuilder.setPositiveButton("ok", null);
				dialogBuilder.setMessage(getString(R.string.sdcard_not_mounted));
				dialogBuilder.show();
			}
		} else {
			dialogBuilder.setTitle(getString(R.string.oops));
			dialogBuilder.setPositiveButton("ok", null);			
			dialogBuilder.setMessage(getString(R.string.oops_msg));
			dialogBuilder.show();		
		}
		
	}
	
	/**
	 * Returns the controls to the resume look with the bar at 0 and hidden, stops the service
	 * through stopDownloadService, and clears downloading so the next tap starts again.
	 */
	public void stopDownload() {	
		Analytics.trackEvent(this, "navigation", "download_bundle", "stop");
		downloadIcon.setImageResource(R.drawable.icon_download);
		downloadContentText.setText(getString(R.string.resume_download));
		progressBar.setProgress(0);
		progressBar.setVisibility(View.INVISIBLE);		
		downloadedText.setVisibility(View.INVISIBLE);
		stopDownloadService();
		downloading = false;
	}

	/**
	 * Only events for the "bundle" object with the current bundle id are handled. "progress"
	 * expects an integer percent string: "42" shows "42" plus the downloaded label and sets the
	 * bar to 42, and a non-numeric value throws NumberFormatException. Reaching "100" goes
	 * straight on to the unzip display, which stores "unzip"; "finish" stores "offline" again, as
	 * the service may have stored it before this screen handled "100".
	 */
	private void handleDownloadEvent(String type, String message, String objectType, String objectId) {	
		if (objectType.equals("bundle") &&
			objectId.equals(appConfig.getBundleId())) {	
			
			if (type.equals("starting")) {
				downloadedText.setText(getString(R.string.connecting));
			}
			if (type.equals("progress")) {
				downloadedText.setText(message + getString(R.string.downloaded));
				progressBar.setProgress(Integer.parseInt(message));
				if (message.equals("100")) {
					handleDownloadEvent("unzip", "", objectType, objectId);
				}
			}
			if (type.equals("unzip")) {
				appConfig.setDownloadStatus("unzip");
				downloadedText.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				downloadedText.setText(getString(R.string.finishing_download));
				progressBar.setProgress(100);
				downloadButton.setVisibility(View.INVISIBLE);
			}
			if (type.equals("finish")) {
				downloadedText.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				downloadButton.setVisibility(View.INVISIBLE);
				// The in-memory status changes too, so the map button sees "offline" before the
				// next setupViews reads it again.
				downloadStatus = "offline";
				appConfig.setDownloadStatus("offline");
				Analytics.trackEvent(this, "navigation", "download_bundle", "completed");
			}				
			if (type.equals("error")) {	
				// An error is tracked as "cancelled" and resets the controls through stopDownload.
				Analytics.trackEvent(this, "navigation", "download_bundle", "cancelled");
				stopDownload();
			}
		}
	}

	/* Handlers */
	class RotationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// appConfig is null after onDestroy, so a message still queued then does nothing and
			// the cycle ends.
			if (appConfig != null) {
				rotateBackground(false);
			}
		}
		public void scheduleRotation(long delayMillis) {
			// Pending what-0 messages are removed first, so at most one rotation stays queued
			// however often a resume restarts the cycle.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	
	
	/* Receivers */
	public class DownloadServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// All four values are string extras of the broadcast and are passed on unchanged;
			// onReceive runs on the main thread, so handleDownloadEvent can update views directly.
			String messageType = intent.getStringExtra("type");
			String message = intent.getStringExtra("message");
			String objectType = intent.getStringExtra("object_type");
			String objectId = intent.getStringExtra("object_id");	
			
			Logger.log("broadcast: " + messageType + " - " + message + " - " + objectType + " - " + objectId);
			
			handleDownloadEvent(messageType, message, objectType, objectId);

		}
	};
	
	
	
	
}
