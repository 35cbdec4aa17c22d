/*
 * Shows MyContactModel entries as rows with a name and a number, reusing row views through a
 * ViewHolder kept in each view's tag. The constructor keeps the caller's list by reference, so
 * remove deletes from that same list and then asks the attached view to redraw.
 */
package com.zenrevio.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import drasano.com.MyContactModel;
import drasano.com.R;

public class OnlineListAdapter extends BaseAdapter
{
	Context context;
	List<MyContactModel> _contactdata;
	MyContactModel con;
	private SparseBooleanArray mSelectedItemsIds;
	public OnlineListAdapter(Context context, List<MyContactModel> contactdata) {
		this.context = context;
		_contactdata=contactdata;
		con = new MyContactModel();
		mSelectedItemsIds = new SparseBooleanArray();
	}
	
	@Override
	public int getCount() {
		return _contactdata.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=convertView;
		final ViewHolder holder;
		con=_contactdata.get(position);
		
		// A row is inflated and its views looked up only when no recycled view is offered;
		// otherwise the holder stored in the tag supplies them.
		if(v==null)
		{
			LayoutInflater inflater=(LayoutInflater)context.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=inflater.inflate(R.layout.mycontact_list_item,null);
			holder=new ViewHolder();
			holder.tvname=(TextView)v.findViewById(R.id.textViewName);
			holder.tvPhoneNo=(TextView)v.findViewById(R.id.textViewMessage);
			holder.chk=(CheckBox)v.findViewById(R.id.checkb);
			// The checkbox is hidden, yet its checked state is still set from the model below.
			holder.chk.setVisibility(View.GONE);
			v.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)v.getTag();
		}
		holder.tvname.setText(con.getHeader());
		holder.tvPhoneNo.setText(con.getNumber());
		holder.chk.setChecked(con.isCheck());
	
		return v;
   }
 public class ViewHolder
 {
	 public TextView tvname,tvPhoneNo;
	 public CheckBox chk;
 }
 
 /**
  * location must be a valid index into the list; after removal notifyDataSetChanged makes the list
  * view call getCount and getView again.
  */
 public void remove(int location) {
	_contactdata.remove(location);
	notifyDataSetChanged();
	
}
 

}
