package com.garreza.photo.blender.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.garreza.photo.blender.R;

public class ItemsAdapterRecycle extends
		RecyclerView.Adapter<ItemsAdapterRecycle.ViewHolder> implements
		View.OnClickListener {

	public LayoutInflater mInflater;

	/**
	 * Static, so every instance shares one listener and the most recently built adapter sets it.
	 */
	private static RecyclerViewClickListener itemListener;

	ImageLoaderConfiguration config;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	Context context;

	public ItemsAdapterRecycle(Context context, RecyclerViewClickListener rc) {
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemListener = rc;

		config = new ImageLoaderConfiguration.Builder(context).build();

		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(false).considerExifParams(true).build();

		ImageLoader.getInstance().init(config);

		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_item, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Position 3 looks up "frame_s3"; getIdentifier returns 0 when no drawable has that name.
		int id = context.getResources().getIdentifier(
				"frame_s" + String.valueOf(position), "drawable",
				context.getPackageName());
		Log.v("IMAGE_TEST_REC", String.valueOf(id));
		imageLoader.displayImage("drawable://" + id, holder.picture, options);
	}

	@Override
	public int getItemCount() {
		// The count is parsed on every call, and a non-numeric string throws
		// NumberFormatException.
		return Integer.parseInt(context.getString(R.string.number_of_frames));
	}

	@Override
	public long getItemId(int position) {
		// Every item reports the same id, 0.
		return 0;
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		ImageView picture;

		public ViewHolder(View itemView) {
			super(itemView);
			picture = (ImageView) itemView.findViewById(R.id.list_item_image);
			picture.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// getPosition gives the holder's position at the moment of the tap, which the listener
			// then receives.
			itemListener.recyclerViewListClicked(view, this.getPosition());
		}
	}

	@Override
	public void onClick(View v) {

	}

	public interface RecyclerViewClickListener {

		void recyclerViewListClicked(View v, int position);
	}
}
