/*
 * Inflates R.layout.balloon_overlay into itself. setData puts the MarkerItem's title into the
 * balloon's title view. bottomOffset becomes bottom padding, so the content sits that far above
 * the frame's bottom edge, with 10 px on each side.
 */
package com.evsavel.guides.maps;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.guides.evsavel.benidorm.R;

import unnamed.MarkerItem;

/** The balloon shown over a marker of the offline map: the item's title. */
public class OsBalloonOverlayView<Item extends MarkerItem> extends FrameLayout {

	public OsBalloonOverlayView(Context context, int bottomOffset) {
		super(context);
		setPadding(10, 0, 10, bottomOffset);
		LayoutInflater.from(context).inflate(R.layout.balloon_overlay, this);
	}

	public void setData(Item item) {
		((TextView) findViewById(R.id.balloon_item_title)).setText(item.getTitle());
	}
}
