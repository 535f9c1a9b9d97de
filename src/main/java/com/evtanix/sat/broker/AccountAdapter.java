/*
 * Feeds a ListView with BrokerInfo rows, where a row with a null code is drawn as a section header
 * and every other row as an account entry. The constructor scans the rows once against
 * owner.alphabet and records, for each letter, the index of a row whose lowercased name equals it;
 * getSectionPositions returns that map. getView reuses recycled rows through the ViewHolder kept
 * in each row's tag.
 */
package com.evtanix.sat.broker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.sat.R;
import com.evtanix.sat.model.BrokerInfo;

import java.util.HashMap;
import java.util.List;

final class AccountAdapter extends BaseAdapter {
	final BrokerListFragment owner;
	private Context context;
	private List items;
	private HashMap sectionPositions;

	@SuppressWarnings("unchecked")
	public AccountAdapter(BrokerListFragment owner, Context context, List items) {
		this.owner = owner;
		this.context = context;
		this.items = items;
		// Maps alphabet entries to row indexes. When several rows match one letter, the later put
		// wins, so matches at rows 0 and 7 leave 7. Letters with no matching row have no key.
		sectionPositions = new HashMap();
		if (items != null) {
			int size = items.size();
			// remember the row whose name matches each section letter
			for (int i = 0; i < owner.alphabet.length; i++) {
				for (int j = 0; j < size; j++) {
					if (((BrokerInfo) items.get(j)).getName().toLowerCase().equals(owner.alphabet[i])) {
						sectionPositions.put(owner.alphabet[i], j);
					}
				}
			}
		}
	}

	public final BrokerInfo getAccount(int position) {
		return (BrokerInfo) items.get(position);
	}

	public final HashMap getSectionPositions() {
		return sectionPositions;
	}

	@Override
	public final int getCount() {
		// A null items list counts as zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getAccount(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup group) {
		View layout;
		ViewHolder holder;
		if (view == null) {
			layout = LayoutInflater.from(this.context).inflate(R.layout.account_list_item, null);
			holder = new ViewHolder(this);
			holder.headerLayout = (RelativeLayout) layout.findViewById(R.id.classify_header_layout);
			holder.itemLayout = (RelativeLayout) layout.findViewById(R.id.classify_listitem_layout);
			holder.headerText = (TextView) layout.findViewById(R.id.classify_header_text);
			holder.itemText = (TextView) layout.findViewById(R.id.classify_item_text);
			layout.findViewById(R.id.tab_message).setVisibility(View.GONE);
			layout.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
			layout.setTag(holder);
		} else {
			layout = view;
			holder = (ViewHolder) view.getTag();
		}

		final BrokerInfo account = getAccount(position);
		// Both layouts are set on every call because a recycled row may last have shown the other
		// kind.
		if (account.getCode() == null) {
			holder.headerLayout.setVisibility(View.VISIBLE);
			holder.itemLayout.setVisibility(View.GONE);
			holder.headerText.setText(account.getName());

		} else {
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.headerLayout.setVisibility(View.GONE);
			holder.itemText.setText(account.getName());
		}

		return layout;

	}
}
