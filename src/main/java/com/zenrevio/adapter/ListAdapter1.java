/*
 * Shows a list of InboxModel entries, one row each, with a header and a message text. Every call
 * reads the list given to the constructor, so the count and rows follow that list as it stands at
 * each refresh.
 */
package com.zenrevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import drasano.com.InboxModel;
import drasano.com.R;

public class ListAdapter1 extends BaseAdapter {
	List<InboxModel> _inboxData;
	Context _context;
	String[] _header, _message;
	

	public ListAdapter1(Context context,List<InboxModel> inboxData) {
		_context = context;
		_inboxData = inboxData;
	}

	@Override
	public int getCount() {
		return _inboxData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as a boxed Integer, so callers read the row's model from the
		// list by that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		InboxModel model = _inboxData.get(position);
		LayoutInflater inflater;
		ViewHolder item = new ViewHolder();
		inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.inbox_list_item, null);
		
		item.txtHeader = (TextView) v.findViewById(R.id.textViewName);
		item.txtMessage = (TextView) v.findViewById(R.id.textViewMessage);
		
		// A null header or message is shown as empty text instead of being passed to setText.
		if (model.getHeader() != null) {
			item.txtHeader.setText(model.getHeader());
		}
		else
		{
			item.txtHeader.setText("");
		}
		
		if (model.getMessage() != null) {
			item.txtMessage.setText(model.getMessage());
		}
		else
		{
			
			item.txtMessage.setText("");
		}

		return v;
	}

	public class ViewHolder {
		TextView txtHeader;
		TextView txtMessage;

	}

}
