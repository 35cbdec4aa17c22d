/*
 * Lists matches from MatchModel items, with each row showing the time, both teams and a pair of
 * status buttons. A bet value of "0" shows the two closed buttons and hides open and join, and any
 * other value does the reverse. Tapping join opens BetOrderPlace with the match id and both team
 * names as extras, which tells that screen which match to bet on.
 */
package com.zenrevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import drasano.com.BetOrderPlace;
import drasano.com.MatchModel;
import drasano.com.R;

public class BetOnItMatchAdapter extends BaseAdapter {

	Context _context;
	List<MatchModel> _listdata;

	public BetOnItMatchAdapter(Context context, List<MatchModel> listdata) {
		this._context = context;
		this._listdata = listdata;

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
		// Declared final so the join listener can capture this row's match and still read it when
		// the tap comes later.
		final MatchModel m = _listdata.get(position);
		LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.bet_item, null);
		TextView tvTime = (TextView) v.findViewById(R.id.txtTime);
		TextView tvTeam1 = (TextView) v.findViewById(R.id.txtTeam1);
		TextView tvTeam2 = (TextView) v.findViewById(R.id.txtTeam2);
		Button open = (Button) v.findViewById(R.id.btnOpen);
		Button close = (Button) v.findViewById(R.id.btnClosed);
		Button join = (Button) v.findViewById(R.id.btnJoin);
		Button betClosed = (Button) v.findViewById(R.id.btnBetClosed);

		tvTime.setText(m.getTime());
		tvTeam1.setText(m.getTeam1());
		tvTeam2.setText(m.getTeam2());

		// getBet() must not be null here. Only the exact string "0" means betting is closed; every
		// other string, including "1" or an empty string, is treated as open.
		if (m.getBet().equals("0")) {
			close.setVisibility(View.VISIBLE);
			betClosed.setVisibility(View.VISIBLE);
			open.setVisibility(View.GONE);
			join.setVisibility(View.GONE);
		} else {
			close.setVisibility(View.GONE);
			betClosed.setVisibility(View.GONE);
			open.setVisibility(View.VISIBLE);
			join.setVisibility(View.VISIBLE);
		}
		join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = m.getId();
				String team1 = m.getTeam1();
				String team2 = m.getTeam2();
				Intent i = new Intent(_context, BetOrderPlace.class);
				i.putExtra("match_id", id);
				i.putExtra("team1", team1);
				i.putExtra("team2", team2);
				_context.startActivity(i);
			}
		});
		return v;
	}
}
