/*
 * Replaces the Spinner's own popup with a dialog listing the strings given to setList.
 * performClick builds a fresh dialog on every tap, with a ListView fed by the inner adapter.
 * onItemClick then sets the Spinner selection at the tapped position and closes that dialog.
 * setList must run before the first tap, because the adapter reads mList directly.
 */
package com.jalmevel.fingerprint.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalmevel.fingerprint.R;

import java.util.ArrayList;

/**
 * A Spinner whose choices open in a dialog list. A tapped row becomes the selection, which fires
 * the item-selected listener, and the dialog closes.
 */
public class CustomerSpinner extends Spinner implements AdapterView.OnItemClickListener {

	/**
	 * Held by reference, so changes to the caller's list show up the next time the dialog opens.
	 */
	private ArrayList<String> mList;
	private Dialog mDialog;

	public CustomerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setList(ArrayList<String> list) {
		mList = list;
	}

	@Override
	public boolean performClick() {
		// A new dialog on each tap keeps mDialog pointing at the one that onItemClick dismisses.
		mDialog = new Dialog(getContext(), R.style.spinner_dialog);
		mDialog.setContentView(R.layout.formcustomspinner);
		ListView listView = (ListView) mDialog.findViewById(R.id.formcustomspinner_list);
		listView.setAdapter(new ListAdapter());
		listView.setOnItemClickListener(this);
		mDialog.show();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position passes straight through as the selection, so tapping row 5 (label "6")
		// makes position 5 the selected item.
		setSelection(position);
		mDialog.dismiss();
	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SpinnerViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
				holder = new SpinnerViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.itemText);
				convertView.setTag(holder);
			} else {
				holder = (SpinnerViewHolder) convertView.getTag();
			}
			holder.textView.setText(mList.get(position));
			return convertView;
		}
	}
}
