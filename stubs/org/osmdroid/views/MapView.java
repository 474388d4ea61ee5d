/*
 * Stand-in for the app's modified osmdroid map view (a renderer, not rebuilt here). It keeps the
 * tile database, zoom, centre, limits, overlays and child views it is given; nothing is drawn.
 */
package org.osmdroid.views;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import unnamed.MapOverlay;

public class MapView extends ViewGroup {

	public class Controller {
		public int zoom;
		public GeoPoint center;

		/**
		 * Unclamped; osmdroid keeps zoom within the min and max levels.
		 */
		public void setZoom(int zoom) {
			this.zoom = zoom;
		}

		/**
		 * Jumps at once; osmdroid animates the move.
		 */
		public void animateTo(GeoPoint point) {
			center = point;
		}

		public void setCenter(GeoPoint point) {
			center = point;
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public final GeoPoint point;
		public final int alignment, offsetX, offsetY;

		public LayoutParams(int width, int height, GeoPoint point, int alignment, int offsetX, int offsetY) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}
	}

	public int minZoomLevel, maxZoomLevel;
	public final SQLiteDatabase tiles;
	public BoundingBoxE6 scrollableArea;
	public boolean builtInZoomControls, multiTouchControls;
	private final int tileSize;
	private final Controller controller = new Controller();
	private final List<MapOverlay> overlays = new ArrayList<MapOverlay>();

	public MapView(Context context, int tileSize, SQLiteDatabase tiles) {
		super(context);
		this.tileSize = tileSize;
		this.tiles = tiles;
	}

	public Controller getController() {
		return controller;
	}

	public List<MapOverlay> getOverlays() {
		return overlays;
	}

	public void setScrollableAreaLimit(BoundingBoxE6 area) {
		scrollableArea = area;
	}

	public void setBuiltInZoomControls(boolean enabled) {
		builtInZoomControls = enabled;
	}

	public void setMultiTouchControls(boolean enabled) {
		multiTouchControls = enabled;
	}

	/**
	 * Places no children; osmdroid lays them out at their LayoutParams point.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}
}
