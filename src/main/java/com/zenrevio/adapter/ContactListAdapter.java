/*
 * Displays contacts with their name and number only, hiding the checkbox in the row layout. Rows
 * reuse convertView when the list supplies one, and each call binds the text again from the
 * contact at that position.
 */
package com.zenrevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import drasano.com.MyContactModel;
import drasano.com.R;

public class ContactListAdapter extends BaseAdapter{
	
	Context context;
	List<MyContactModel> _contactdata;
	MyContactModel con;
	
	public ContactListAdapter(Context context, List<MyContactModel> contactdata) {
		this.context = context;
		_contactdata = contactdata;
		con = new MyContactModel();
	};
	
	@Override
	public int getCount() {
		return _contactdata.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the contact, so callers receive an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvPhoneNo, tvName;
		CheckBox chk;
		View v = convertView;
		con = _contactdata.get(position);
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.mycontact_list_item, null);
		}
			
			tvName = (TextView) v.findViewById(R.id.textViewName);

			tvPhoneNo = (TextView) v.findViewById(R.id.textViewMessage);
			
			chk = (CheckBox) v.findViewById(R.id.checkb);
		tvName.setText(con.getHeader());
		tvPhoneNo.setText(con.getNumber());
		// Hidden on every bind, recycled rows included, because this layout is shared with
		// ListAdapter, which does show the checkbox.
		chk.setVisibility(View.GONE);
		
		return v;
	}

}
