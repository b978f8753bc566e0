/*
 * Supplies the four tutorial pages for the splash screen's pager. Each page is inflated from the
 * tutorial layout and shows one image from the array. Only the last page shows a close button,
 * which hides the tutorial holder passed in by the activity. Pages are added to and removed from
 * the container directly, and each page's view is its own key object.
 */
package com.garreza.photo.blender.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garreza.photo.blender.R;

public class MyPagerAdapter extends PagerAdapter {

	public Integer[] images = { R.drawable.tutorial1, R.drawable.tutorial2, R.drawable.tutorial3, R.drawable.tutorial4 };

	public LayoutInflater inflater;
	public ImageView iv;
	public ImageView closeTut;
	public View view;
	public LinearLayout tutorialLayout;

	public Activity mActivity;

	public MyPagerAdapter(Activity activity,LinearLayout l) {
		mActivity = activity;
		tutorialLayout=l;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// The iv, closeTut and view fields are overwritten on each call, so they refer only to the
		// most recently created page.
		inflater = (LayoutInflater) container.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.tutorial, null);

		iv = (ImageView) view.findViewById(R.id.tut_image);
		closeTut = (ImageView) view.findViewById(R.id.tut_close);

		((ViewPager) container).addView(view);

		iv.setImageResource(images[position]);

		// Pages 0 to 2 hide the close button, and INVISIBLE keeps its space in the layout; page 3
		// shows it.
		if (position < images.length - 1) {
			closeTut.setVisibility(View.INVISIBLE);
		} else
			closeTut.setVisibility(View.VISIBLE);

		closeTut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tutorialLayout.setVisibility(View.GONE);
			}
		});

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity check is enough to match a
		// page to its key.
		return view == object;
	}
}
