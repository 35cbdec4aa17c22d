/*
 * Shows BulkContactModel entries as rows with a name, a number and a checkbox, recycling row views
 * through a ViewHolder in each view's tag. Ticking a box writes the new state into that row's
 * model object, the same object held in the caller's list, so the caller can read the selection
 * from its list afterwards.
 */
package com.zenrevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import drasano.com.BulkContactModel;
import drasano.com.R;

public class TempAdapter extends BaseAdapter
{
	  Context context;
		List<BulkContactModel> _contactdata;
		BulkContactModel con;
		
		
		public TempAdapter(Context context, List<BulkContactModel> contactdata) {
			this.context = context;
			this._contactdata=contactdata;
			con = new BulkContactModel();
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
			
			View v = convertView;
			final ViewHolder holder ;
			con=_contactdata.get(position);
			// Views are looked up only for a newly inflated row; a recycled row brings its holder,
			// and its old listener, in the tag.
			if(v==null)
			{
				LayoutInflater inflater=(LayoutInflater)context.
						getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v=inflater.inflate(R.layout.mycontact_list_item,null);
				holder =new ViewHolder();
				
				holder.tvname=(TextView)v.findViewById(R.id.textViewName);
				holder.tvPhoneNo=(TextView)v.findViewById(R.id.textViewMessage);
				holder.chk=(CheckBox)v.findViewById(R.id.checkb);
				v.setTag(holder);
			}
			else
			{
				holder=(ViewHolder)v.getTag();
			}
			holder.tvname.setText(con.getHeader());
			holder.tvPhoneNo.setText(con.getNumber());
			// The contact shown in this row; the field con changes with every bound row
			final BulkContactModel rowContact = con;
			// Detach the previous row's listener so binding does not change another contact
			holder.chk.setOnCheckedChangeListener(null);
			// Runs with no listener attached, so restoring the model's state never writes back
			// into any contact.
			holder.chk.setChecked(con.isCheck());
			
			// The listener writes through rowContact, not the field con, because con will hold
			// another row's contact by the time the box is tapped.
			holder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					rowContact.setCheck(isChecked);
				}
			});
			
			
			return v;
	   }
	 public class ViewHolder
	 {
		 public TextView tvname,tvPhoneNo;
		 public CheckBox chk;
	   }
}
