/*
 * Backs an expandable list in which each header string is the map key for a list of
 * ExpChildColuman children. Child rows show a name, a credit and a checkbox whose changes are
 * written straight to the child model. idsArray walks every group in header order to collect the
 * ids of checked children as a JSON array string. Every header must have a list in the map, or the
 * child lookups throw a NullPointerException.
 */
package com.zenrevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import drasano.com.ExpChildColuman;
import drasano.com.R;

import org.json.JSONArray;

public class ExpAdapter extends BaseExpandableListAdapter{
	Context _context;
	List<String> _header;
	HashMap<String, List<ExpChildColuman>> _child;

	public ExpAdapter(Context context, List<String> header,
			HashMap<String, List<ExpChildColuman>> child) {
		_context = context;
		_header = header;
		_child = child;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Looks up the group's header text first and uses it as the map key, so two groups with
		// the same header share one child list.
		return _child.get(_header.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View v = null;
		final ExpChildColuman child = (ExpChildColuman) getChild(groupPosition, childPosition);
		final ChildHolder holder;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.expandable_child, null);
			holder = new ChildHolder();
			holder.txtListChild = (TextView) v
					.findViewById(R.id.textviewChildContent);
			holder.txtCredit=(TextView)v.findViewById(R.id.textviewCount);
			holder.chk=(CheckBox)v.findViewById(R.id.checkb);
			
			v.setTag(holder);
		}else{
			holder=(ChildHolder)v.getTag();
		}
		holder.txtListChild.setText(child.getName());
		// Appending to "" turns the credit into text, so setText receives a string rather than a
		// resource id.
		holder.txtCredit.setText(child.getCredit()+"");
		// The checked state is restored before the listener is attached, so restoring it does not
		// call back into the model.
		holder.chk.setChecked(child.isChk());
		holder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// child is the final reference captured for this row, so a tick updates that child
				// model even after the list is redrawn.
				child.setChk(isChecked);
			}
		});
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return _child.get(_header.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return _header.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return _header.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		// Header rows, unlike child rows, reuse convertView when one is supplied.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.expandable_header,null);
		}
		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.textView1);
		lblListHeader.setText(headerTitle);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// false tells the list that ids are positions and may not point to the same item after the
		// data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public String idsArray() {
		JSONArray jArray =  new JSONArray();
		// Groups are visited in header order and children in list order. For example, with one
		// checked child in group A and one in group B, the result is a two-element array with A's
		// id first.
		for (int i = 0; i < _header.size(); i++) {
			List<ExpChildColuman> _c = _child.get(_header.get(i));
			for(int j = 0; j < _c.size(); j++){
				ExpChildColuman c = _c.get(j);
				if(c.isChk()){
					jArray.put(c.getId());
					System.out.println(c.getId()+" = "+ c.getName());
				}
			}
		}
		return jArray.toString();
	}
	
	class ChildHolder{
		TextView txtListChild;
		TextView txtCredit;
		CheckBox chk;
	}
}
