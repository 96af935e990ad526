/*
 * Adapts the pending entry list to rows that show each entry's time and text next to a delete
 * button. Deleting removes the map from the list the activity passed in, which is the same list
 * the activity later saves, and then redraws the rows.
 */
package com.example.hqbproject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class mybaseadapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> mydate;
	private Context context;

	public mybaseadapter(Context context, ArrayList<HashMap<String, String>> mydate) {
		this.context = context;
		this.mydate = mydate;
	}

	@Override
	public int getCount() {
		return mydate.size();
	}

	@Override
	public Object getItem(int item) {
		return mydate.get(item);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			// A recycled row is reused as it is; only a null convertView causes a new row to be
			// inflated.
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_date_del, null);
		}
		TextView time=convertView.findViewById(R.id.timedel);
		time.setText(mydate.get(index).get("day"));
		
		TextView low=convertView.findViewById(R.id.datedel);
		low.setText(mydate.get(index).get("low"));
		
		Button del=convertView.findViewById(R.id.del);
		
		// The listener is set again on every getView call, so a recycled row always deletes the
		// index it currently shows.
		del.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
			
				
				// Removing by position shifts later entries down one, and notifyDataSetChanged
				// rebinds their rows to the new indices.
				mydate.remove(index);
				
				
				mybaseadapter.this.notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
}
