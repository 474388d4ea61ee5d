/*
 * Builds a vertical column of image views in code, one per file that
 * AppSettings.getBackgroundImages lists under assets "imagenes", and wraps it in a scroll view.
 * Each resume enables the up button and logs the "/galeria" screen.
 */
package com.evsavel.guides.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evsavel.guides.EvsavelActivity;

import unnamed.Analytics;
import unnamed.AppSettings;
import unnamed.ImageLoader;

/**
 * The guide's images, one under another.
 */
public class GalleryListActivity extends EvsavelActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout images = new LinearLayout(this);
		images.setOrientation(LinearLayout.VERTICAL);
		// getBackgroundImages reads only the assets, so this instance is never opened, unlike
		// screens that query the database.
		AppSettings appConfig = new AppSettings(this);
		ImageLoader imageLoader = new ImageLoader(this);
		for (String name : appConfig.getBackgroundImages()) {
			ImageView image = new ImageView(this);
			// loadBitmap gives null for an unreadable asset, which leaves that view empty.
			image.setImageBitmap(imageLoader.loadBitmap("imagenes/" + name));
			images.addView(image);
		}
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(images);
		setContentView(scrollView);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshOnResume();
		Analytics.trackScreen(this, "/galeria");
	}
}
