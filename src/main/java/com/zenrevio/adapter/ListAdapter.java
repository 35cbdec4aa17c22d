/*
 * Shows contacts with a checkbox and tracks which ones are checked in each MyContactModel. Rows
 * reuse convertView, and each checkbox carries its position as a tag so that the two shared
 * listeners can find its contact. Contacts of type "1" get a listener that, when ticked, leaves
 * that contact as the only checked one in the list, while other types toggle on their own. getBox
 * returns the checked contacts.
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

import java.util.ArrayList;

import drasano.com.MyContactModel;
import drasano.com.R;

public class ListAdapter extends BaseAdapter {
	Context ctx;
	/**
	 * Fetched once in the constructor and reused by every getView call.
	 */
	LayoutInflater lInflater;
	ArrayList<MyContactModel> objects;

	public ListAdapter(Context context, ArrayList<MyContactModel> contacts) {
		ctx = context;
		objects = contacts;
		lInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// кол-во элементов
	@Override
	public int getCount() {
		return objects.size();
	}

	// элемент по позиции
	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	// id по позиции
	@Override
	public long getItemId(int position) {
		return position;
	}

	// пункт списка
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = lInflater.inflate(R.layout.mycontact_list_item, parent,false);
		}

		MyContactModel p = getContact(position);

		// заполняем View в пункте списка: имя и номер
		((TextView) view.findViewById(R.id.textViewName)).setText(p.getHeader());
		((TextView) view.findViewById(R.id.textViewMessage)).setText(p.getNumber().trim());

		CheckBox cbCheck = (CheckBox) view.findViewById(R.id.checkb);
		// getType() must not be null; only the exact string "1" selects the exclusive listener.
		if(p.getType().equals("1"))
	       cbCheck.setOnCheckedChangeListener(groupmyCheckChangList);
		else
			cbCheck.setOnCheckedChangeListener(myCheckChangList);
		// The tag is set before setChecked because the listener attached above can fire during
		// setChecked, and it reads the tag to find this row's contact.
		cbCheck.setTag(position);
		cbCheck.setChecked(p.isCheck());
		return view;
	}

	CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// меняем отметку элемента
			getContact((Integer) buttonView.getTag()).setCheck(isChecked);
		}
	};
	
	CompoundButton.OnCheckedChangeListener groupmyCheckChangList = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking a type "1" contact unchecks every other contact and redraws the list. For
			// example, ticking position 2 in a list of 5 leaves only index 2 checked. Unchecking
			// changes only this contact.
			if(isChecked){
				int pos = (Integer) buttonView.getTag();
				getContact(pos).setCheck(isChecked);
				for(int i=0; i<objects.size(); i++){
					getContact(pos).setCheck(isChecked);
					if(i != pos)
						getContact(i).setCheck(!isChecked);
				}
				notifyDataSetChanged();
			}else{
				int pos = (Integer) buttonView.getTag();
				getContact(pos).setCheck(isChecked);
			}

		}
	};

	// элемент по позиции
	MyContactModel getContact(int position) {
		return ((MyContactModel) getItem(position));
	}

	// отмеченные элементы
	public ArrayList<MyContactModel> getBox() {
		// Builds a new list on each call, in the adapter's order. The contacts in it are the same
		// objects, so changing them also changes the adapter's data.
		ArrayList<MyContactModel> box = new ArrayList<MyContactModel>();
		for (MyContactModel p : objects) {
			// если отмечен
			if (p.isCheck())
				box.add(p);
		}
		return box;
	}
}
