/*
 * Binds food diary entries as list rows, one per FoodHistoryModel in foodHistoryArr. Each row
 * shows the entry's image, the date part of its taken date, and its recipe name with a meal label.
 * The parallel lists alDateTaken, alFoodRecipeName, alFoodCategoryId and alBitmapImageLink are
 * read at the same position, so each must hold at least getCount() items. Tapping a row starts
 * FoodDiaryViewActivity with the session strings, the image link and a one-item list holding that
 * row's model. dialogchk decides whether that happens at once or only after an edit or replicate
 * choice in a dialog.
 */
package com.Project.abbbconline.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Project.abbbconline.FoodDiaryViewActivity;
import com.Project.abbbconline.R;
import com.Project.abbbconline.util.FoodHistoryModel;
import com.Project.abbbconline.util.ImageLoader;
import com.Project.abbbconline.util.Util;
import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.Date;

public class FoodHistoryAdapter extends BaseAdapter {
	
	String key = "";
	String userId = "";
	String userSessionId = "";
	String userName = "";
	
	ArrayList<Date> alDateTaken = new ArrayList<Date>();
	ArrayList<String> alFoodRecipeName = new ArrayList<String>();
	ArrayList<Integer> alFoodCategoryId = new ArrayList<Integer>();
	ArrayList<String> alBitmapImageLink = new ArrayList<String>();
	ArrayList<FoodHistoryModel> foodHistoryArr = new ArrayList<FoodHistoryModel>();
	
	Context mctx;
	private ImageLoader imageLoader;
	private LayoutInflater inflater=null;
	/**
	 * A value of 0 makes a row tap open the entry directly; any other value shows the choice
	 * dialog first.
	 */
	int dialogchk=1;
	
	public FoodHistoryAdapter(Context ctx, String key, String userId, String userSessionId, String userName, ArrayList<Date> alDateTaken,
			ArrayList<String> alFoodRecipeName, ArrayList<Integer> alFoodCategoryId, ArrayList<String> alBitmapImageLink, 
			ArrayList<FoodHistoryModel> arrFoodHistory, int dialogchk)
	{
		this.mctx = ctx;
		this.key = key;
		this.userId = userId;
		this.userSessionId = userSessionId;
		this.userName = userName;
		this.alDateTaken = alDateTaken;
		this.alFoodRecipeName = alFoodRecipeName;
		this.dialogchk=dialogchk;
		this.alFoodCategoryId = alFoodCategoryId;
		this.alBitmapImageLink = alBitmapImageLink;
		this.foodHistoryArr = arrFoodHistory; 
		imageLoader = new ImageLoader(ctx);
		this.inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count comes from foodHistoryArr, and getView indexes every parallel list up to
		// getCount() - 1, so a shorter list throws IndexOutOfBoundsException when its row is
		// bound.
		return this.foodHistoryArr.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than the model; code that needs the
		// entry must read foodHistoryArr at that index itself.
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
    	
    	// Only a fresh row is inflated and has its child views looked up into a ViewHolder kept as
    	// the tag. Recycled rows reuse that holder, so every view must be rebound on each call or
    	// it keeps the previous item's content.
    	if(convertView==null)
    	{
	        vi = inflater.inflate(R.layout.tcmobile_foodhistory_item, null);
	        holder = new ViewHolder();
	        holder.imgvFoodHistory = (ImageView)vi.findViewById(R.id.imgvFoodHistory); 
	        holder.tvDate=(TextView)vi.findViewById(R.id.tvDate);
	        holder.progress = (ProgressBar)vi.findViewById(R.id.progress);
	        holder.relFoodHistory = (RelativeLayout)vi.findViewById(R.id.relFoodHistory);
	        holder.tvFoodRecipeName = (TextView)vi.findViewById(R.id.tvFoodRecipeName);
	        vi.setTag(holder);
    	}else{
    		holder = (ViewHolder) vi.getTag();
    	}
        
        AQuery aq = new AQuery(vi);
        
        Util util = new Util();
        
        String tbUrl = alBitmapImageLink.get(position);
		Bitmap placeholder = aq.getCachedImage(R.drawable.black_square);
		// AQuery loads tbUrl into the image view and shows the progress bar while loading. Memory
		// and file caching are on, the target width is 200, no fallback resource is set, the
		// cached black square is the placeholder, and the image fades in at aspect ratio 1.0.
		aq.id(holder.imgvFoodHistory).progress(holder.progress).image(tbUrl, true, true, 200, 0, placeholder, AQuery.FADE_IN, 1.0f);
		
		// A null date or a failed conversion prints the stack trace and blanks the date. The rest
		// of the row is still bound.
		try
		{
    	    Date date = alDateTaken.get(position);
    	    Log.e("Date RCVD----->", date.toString());
    	    
    	    String dateTime = util.dateConversion(date);
    	    
    	    // keep only the date part before the time separator
    	    String[] splt = dateTime.split("T");
    	    
    	    Log.e("Date after reset----->", dateTime);
    	    
    	    // split cuts at every "T", and element 0 is whatever precedes the first one; if the
    	    // converted string has no "T", element 0 is the whole string and it is shown
    	    // unchanged.
    	    holder.tvDate.setText(splt[0]);
	        
    	    util.setFontBold(holder.tvDate, mctx);
	    }
		catch(Exception e)
		{
			e.printStackTrace();
			holder.tvDate.setText("");
		}
        
        
        String cat_name = "";
        
        // Category ids 1 to 5 map to meal labels and any other id leaves cat_name empty. Comparing
        // with == unboxes the Integer, so each id must be non-null; this block is outside the try
        // above.
        if(alFoodCategoryId.get(position)==1)
        {
        	cat_name = "Breakfast";
        }else
        if(alFoodCategoryId.get(position)==2)
        {
        	cat_name = "Lunch";
        }else
        if(alFoodCategoryId.get(position)==3)
        {
        	cat_name = "Dinner";
        }else
        if(alFoodCategoryId.get(position)==4)
        {
        	cat_name = "Snack";
        }else
        if(alFoodCategoryId.get(position)==5)
        {
        	cat_name = "Drink";
        }
        // A blank or all-space name shows only the label. Otherwise the text is "name - label", so
        // recipe "Oats" with id 1 gives "Oats - Breakfast", and with an unknown id it gives "Oats
        // - ".
        if(alFoodRecipeName.get(position).trim().equals("")){
       holder.tvFoodRecipeName.setText(cat_name);
        
        }else{
        	holder.tvFoodRecipeName.setText(alFoodRecipeName.get(position)+" - "+cat_name);	
        }
        util.setFontBold(holder.tvFoodRecipeName, mctx);
        
        
       
        // The listener is replaced on every bind, so the captured final position always matches
        // the item the recycled row now shows.
        holder.relFoodHistory.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// dialogchk 0 opens the entry directly; otherwise offer edit/replicate choices
				if(dialogchk ==0){
				// A one-item list is built so FoodDiaryViewActivity receives only this row's model
				// under "foodhistoryarr".
				ArrayList<FoodHistoryModel> arrFoodModel = new ArrayList<FoodHistoryModel>();
				arrFoodModel.add(foodHistoryArr.get(position));
					
				Intent intent = new Intent(mctx, FoodDiaryViewActivity.class);
				Bundle b = new Bundle();
				b.putString("key", key);
				b.putString("userid", userId);
				b.putString("usersessionid", userSessionId);
				b.putString("username", userName);
				b.putString("bitmaplink", alBitmapImageLink.get(position));
				b.putParcelableArrayList("foodhistoryarr", arrFoodModel);
									
				intent.putExtras(b);
				mctx.startActivity(intent);
				}else{
					// The dialog is built on each tap with no title bar and uses the
					// foodhistorydialog layout. Each of its three buttons dismisses it before
					// acting.
					final Dialog selectionDialog = new Dialog(mctx);
					  selectionDialog . requestWindowFeature ( Window.FEATURE_NO_TITLE ); 
					  selectionDialog . setContentView (R.layout.foodhistorydialog);
				
					  
					  Button btnEdit = (Button)selectionDialog.findViewById(R.id.btnEdit);
						Button btnCancel = (Button)selectionDialog.findViewById(R.id.btnCancel);
						Button btnReplicate = (Button)selectionDialog.findViewById(R.id.btnReplicate);
						
						btnCancel.setOnClickListener(new OnClickListener() {
					

						@Override
						public void onClick(View v) {
							selectionDialog.dismiss();
						}
					});
						btnEdit.setOnClickListener(new OnClickListener() {
							
							

							@Override
							public void onClick(View v) {
								// Edit sends exactly the same extras as the direct path taken when
								// dialogchk is 0.
								selectionDialog.dismiss();
								ArrayList<FoodHistoryModel> arrFoodModel = new ArrayList<FoodHistoryModel>();
								arrFoodModel.add(foodHistoryArr.get(position));
									
								Intent intent = new Intent(mctx, FoodDiaryViewActivity.class);
								Bundle b = new Bundle();
								b.putString("key", key);
								b.putString("userid", userId);
								b.putString("usersessionid", userSessionId);
								b.putString("username", userName);
								b.putString("bitmaplink", alBitmapImageLink.get(position));
								b.putParcelableArrayList("foodhistoryarr", arrFoodModel);
													
								intent.putExtras(b);
								mctx.startActivity(intent);
								
							}
						});
						btnReplicate.setOnClickListener(new OnClickListener() {
							

							@Override
							public void onClick(View v) {
								selectionDialog.dismiss();
								ArrayList<FoodHistoryModel> arrFoodModel = new ArrayList<FoodHistoryModel>();
								arrFoodModel.add(foodHistoryArr.get(position));
									
								Intent intent = new Intent(mctx, FoodDiaryViewActivity.class);
								Bundle b = new Bundle();
								// Replicate differs from Edit only by this added "replicate"
								// string extra set to "true".
								b.putString("replicate", "true");
								b.putString("key", key);
								b.putString("userid", userId);
								b.putString("usersessionid", userSessionId);
								b.putString("username", userName);
								b.putString("bitmaplink", alBitmapImageLink.get(position));
								b.putParcelableArrayList("foodhistoryarr", arrFoodModel);
													
								intent.putExtras(b);
								mctx.startActivity(intent);				}
						});
						
					

				  
					// Shown only after all three button listeners are attached.
					selectionDialog.show();
				}
			}
		});
        
        
        return vi;
	}
	
	/**
	 * Caches the child views of one inflated row so findViewById runs once per row view, not on
	 * every bind.
	 */
	private static class ViewHolder
	{
		public TextView tvDate;
		public ImageView imgvFoodHistory;
		public ProgressBar progress;
		public RelativeLayout relFoodHistory;
		public TextView tvFoodRecipeName;
	}
	
}
