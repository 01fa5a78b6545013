/*
 * Shows a horizontally scrolling row of fixed-size images, one per model. Each call to setListData
 * clears the row, adds an image view per item in list order, and starts loading each model's image
 * path into its view with the shared image options.
 */
package com.quarilor.mkt.widget.scrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarilor.mkt.DdzsApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Horizontal strip of screenshots; setListData replaces the pictures with one image per model.
 */
public class ClubsHorizonScrollView extends HorizontalScrollView {

	private LinearLayout container;

	public ClubsHorizonScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView();
	}

	public ClubsHorizonScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView();
	}

	public ClubsHorizonScrollView(Context context) {
		super(context);
		initializeView();
	}

	private void initializeView() {
		// A HorizontalScrollView hosts one child, so the images go into this inner horizontal
		// layout.
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container);
	}

	public void setListData(ArrayList<ClubsItemModel> list) {
		// Earlier images are removed, so each call replaces the row instead of appending to it.
		container.removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		for (ClubsItemModel model : list) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Each image is 150 x 250 dp with an 8 dp gap after it. At density 3 that is 450 x 750
			// px with a 24 px gap.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (150 * density), (int) (250 * density));
			lp.rightMargin = (int) (8 * density);
			container.addView(imageView, lp);
			// The image is loaded in the background and set into the view when ready, using
			// options shared through DdzsApplication.
			ImageLoader.getInstance().displayImage(model.getClubImagePath(), imageView, DdzsApplication.mPictureOptions);
		}
	}
}
