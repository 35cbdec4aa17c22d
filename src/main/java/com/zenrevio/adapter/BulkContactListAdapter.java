/*
 * Shows contacts with a name, number and checkbox, and keeps each contact's checked flag in its
 * model. setCheck toggles one contact and redraws the list, and arrayNumbers later collects the
 * numbers of all checked contacts into one comma-separated string.
 */
package com.zenrevio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import drasano.com.BulkContactModel;
import drasano.com.R;

import org.json.JSONArray;

public class BulkContactListAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * Public, so callers can read or change the contact list directly; getCount and getView read
	 * it again on every call.
	 */
	public List<BulkContactModel> _contactdata;
	BulkContactModel con ; 
	
	public BulkContactListAdapter(Context context, List<BulkContactModel> contactdata) {
		this.context = context;
		_contactdata = contactdata;
	};

	@Override
	public int getCount() {
		return _contactdata.size();
	}

	@Override
	public Object getItem(int position) {
		return _contactdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// rows are never recycled; a fresh view is inflated each time
		View row = null;
		// Stored in a field, so it holds the contact of whichever row was drawn most recently.
		con = _contactdata.get(position);
		ViewHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.bulkcontact_list_item, null);
			holder = new ViewHolder();
			holder.tvname = (TextView) row.findViewById(R.id.textViewName);
			holder.tvPhoneNo = (TextView) row.findViewById(R.id.textViewMessage);
			holder.chk = (CheckBox) row.findViewById(R.id.checkb);			
			row.setTag(holder);

		} else
			holder = (ViewHolder) row.getTag();

		holder.tvname.setText(con.getHeader());
		holder.tvPhoneNo.setText(con.getNumber());
		// No listener is attached, so the checkbox only mirrors the model, and the model changes
		// only through setCheck.
		holder.chk.setChecked(con.isCheck());

		return row;
	}
	
	public class ViewHolder {
		public TextView tvname, tvPhoneNo;
		public CheckBox chk ;
	}
	
	public String arrayNumbers() {
		JSONArray jarray = new JSONArray();
		for (int i = 0; i < _contactdata.size(); i++) {
			BulkContactModel m = _contactdata.get(i);
		  if(m.isCheck()){
			  jarray.put(m.getNumber());
			  Log.i("selected number", m.getNumber());
		  }
		}
		Log.i("selected number from adapter",jarray.toString());
		// Strips the JSON array's surrounding brackets. For example, checked numbers 111 and 222
		// give "111","222" with the quotes kept, and no checked contacts give an empty string.
		return jarray.toString().substring(1, jarray.toString().length()-1);
	}
	
	public void setCheck(int pos){
		// Flips the flag at pos and redraws the list so the checkbox shows the new value.
		_contactdata.get(pos).setCheck(!_contactdata.get(pos).isCheck());
		notifyDataSetChanged();
	}
}
