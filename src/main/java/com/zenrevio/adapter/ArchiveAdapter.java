/*
 * Shows a list of archived messages, one row per map in the supplied list, with each row's text
 * taken from that map's "mes" value. getCount follows the list's size, and getView inflates a
 * fresh row for every position without reusing convertView.
 */
package com.zenrevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import drasano.com.R;

public class ArchiveAdapter extends BaseAdapter {

	Context _context;
	List<HashMap<String, String>> _listdata;

	public ArchiveAdapter(Context context,
			List<HashMap<String, String>> archiveData) {
		this._context = context;
		this._listdata = archiveData;

	}

	public int getCount() {

		return _listdata.size();
	}

	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {

		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The row map is read by position from the caller's list, so that list must hold at least
		// getCount entries whenever the view asks for a row.
		HashMap<String, String> row = _listdata.get(position);
		LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.archive_list_item, null);
		TextView tvMessage = (TextView) v.findViewById(R.id.textViewMessage);
		tvMessage.setText(row.get("mes"));
		return v;
	}
}
