/*
 * Lists past body shots, binding each row's image from its link and its converted date. A tap
 * starts BodyshotsDataViewActivity with the session strings plus that shot's link, date, note and
 * front/side/back value as string extras. Views are cached in a ViewHolder tag when a row is
 * inflated and are rebound on every getView call.
 */
package com.Project.abbbconline.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Project.abbbconline.BodyshotsDataViewActivity;
import com.Project.abbbconline.R;
import com.Project.abbbconline.util.ImageLoader;
import com.Project.abbbconline.util.Util;
import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.Date;

/**
 * Binds one past body shot row per image link. alDateTaken, alNote and alFrontSideBack are read at
 * the same position, so each must have at least as many items.
 */
public class PastBodyshotAdapter extends BaseAdapter {
	String key = "";
	String userId = "";
	String userSessionId = "";
	String userName = "";
	String jsonPastBodyshot = "";

	ArrayList<Date> alDateTaken = new ArrayList<Date>();
	ArrayList<String> alBitmapImageLink = new ArrayList<String>();
	ArrayList<String> alNote = new ArrayList<String>();
	ArrayList<String> alFrontSideBack = new ArrayList<String>();

	Context mctx;
	ImageLoader imageLoader = null;
	private LayoutInflater inflater = null;

	public PastBodyshotAdapter(Context ctx, String key, String userId,
			String userSessionId, String userName, String jsonPastBodyshot,
			ArrayList<Date> alDateTaken, ArrayList<String> alNote,
			ArrayList<String> alBitmapImageLink,
			ArrayList<String> alFrontSideBack) {
		this.mctx = ctx;
		this.key = key;
		this.userId = userId;
		this.userSessionId = userSessionId;
		this.userName = userName;
		this.jsonPastBodyshot = jsonPastBodyshot;
		this.alDateTaken = alDateTaken;
		this.alNote = alNote;
		this.alBitmapImageLink = alBitmapImageLink;
		this.alFrontSideBack = alFrontSideBack;
		imageLoader = new ImageLoader(ctx);
		this.inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count follows the image links, so the other three lists are read only up to this
		// size minus one.
		return alBitmapImageLink.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than any shot data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;

		if (convertView == null) {
			// Passing parent with false applies the row layout's parameters without attaching the
			// view, since the list attaches returned rows itself.
			vi = inflater.inflate(R.layout.tcmobile_pastbodyshot_item, parent,
					false);
			holder = new ViewHolder();

			
			  holder.tvDate = (TextView)vi.findViewById(R.id.tvDate);
			  holder.imgvPastBodyshot = (ImageView)vi.findViewById(R.id.imgvPastBodyshot); 
			  holder.progress = (ProgressBar)vi.findViewById(R.id.progress); 
			  holder.relBodyshotListItem = (RelativeLayout)vi.findViewById(R.id.relBodyshotListItem);
			 
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		AQuery aq = new AQuery(vi);

		Util util = new Util();
		// The font is applied on every bind, including to recycled rows.
		util.setFont(holder.tvDate, mctx);
		String tbUrl = alBitmapImageLink.get(position);
		Log.i("<<link>>", tbUrl);
		
		Bitmap placeholder = aq.getCachedImage(R.drawable.black_square);
		// AQuery loads the link with memory and file caching on, a target width of 200, no
		// fallback resource, the cached black square as placeholder and a fade-in at aspect ratio
		// 1.0, with the progress bar shown while loading.
		aq.id(holder.imgvPastBodyshot).progress(holder.progress)
				.image(tbUrl, true, true, 200, 0, placeholder, AQuery.FADE_IN,
						1.0f);
		
		// If the date is null or conversion fails, the stack trace is printed and the date is
		// blanked, so a recycled row shows no other shot's date.
		try {
			Date date = alDateTaken.get(position);
			String dateTime = util.dateConversion(date);
			holder.tvDate.setText(dateTime);
		} catch (Exception e) {
			e.printStackTrace();
			holder.tvDate.setText("");
		}
		// The listener is reattached on each bind, so the captured position matches the shot the
		// recycled row currently shows.
		holder.relBodyshotListItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mctx, BodyshotsDataViewActivity.class);
				intent.putExtra("key", key);
				intent.putExtra("userid", userId);
				intent.putExtra("usersessionid", userSessionId);
				intent.putExtra("username", userName);
				intent.putExtra("imagelink", alBitmapImageLink.get(position));
				// The date extra is converted afresh from alDateTaken when the row is tapped, so
				// it has the same format dateConversion gives the row's date text.
				String strDate = new Util()
						.dateConversion(alDateTaken.get(position));
				intent.putExtra("date", strDate);
				intent.putExtra("note", alNote.get(position));
				// The note and front/side/back value are read at the same position as the link, so
				// all four extras describe one shot.
				intent.putExtra("frontsideback", alFrontSideBack.get(position));

				mctx.startActivity(intent);

			}
		});
		return vi;
	}

	/**
	 * Holds one row's child views after the lookup done at inflation.
	 */
	private static class ViewHolder {
		public TextView tvDate;
		public ImageView imgvPastBodyshot;
		public ProgressBar progress;
		public RelativeLayout relBodyshotListItem;
	}

}
