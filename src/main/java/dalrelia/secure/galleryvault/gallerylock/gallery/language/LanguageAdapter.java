/*
 * Fills each language row's label and check state from its LanguageItem. A Holder is built only
 * when a row is newly inflated and is kept in the row's tag. Clicks on the row's checkbox are
 * turned into item clicks on the list, so LanguageActivity's listener decides the selection.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.language;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.view.CheckableRelativeLayout;
import com.rey.material.widget.CheckBox;

import dalrelia.secure.galleryvault.gallerylock.R;

public class LanguageAdapter extends ArrayAdapter<LanguageItem> {
	public LanguageAdapter(Context context, int resId) {
		// Naming R.id.lang_name lets ArrayAdapter inflate resId and set that TextView from the
		// item's toString; getView then replaces the text with the item's label.
		super(context, resId, R.id.lang_name);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		final Holder tag;
		// super.getView hands back convertView when one is given, so a recycled row already
		// carries its Holder in the tag.
		if (convertView == null) {			
			tag = new Holder();
			tag.name = (TextView) row.findViewById(R.id.lang_name);
			tag.select = (CheckableRelativeLayout) row.findViewById(R.id.checkable);
			tag.check = (CheckBox) row.findViewById(R.id.check);
			tag.check.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the checkbox toggles the checkable row layout as well, then counts as a
					// tap on the row, so the list's single-selection rule sets the item's flag.
					tag.select.toggle();
					if (tag.check.isChecked()) {
						tag.check.setChecked(true);
					} else {
						tag.check.setChecked(false);
					}
					// The checkable layout's parent is cast to the ListView so its position can be
					// found and a normal item click fired for it.
					ListView list = (ListView) tag.select.getParent();
					int pos = list.getPositionForView(tag.select);
					list.performItemClick(tag.select, pos, list.getItemIdAtPosition(pos));
				}
			});
			row.setTag(tag);
		} else {
			tag = (Holder)convertView.getTag();
		}
		LanguageItem item = getItem(position);
		if (item.language != null) {
			tag.name.setText(item.language);
		}
		if (item.selected) {
			tag.select.setChecked(item.selected);
		}
		return row;
	}
	
	/**
	 * Caches the row's views so findViewById runs once per inflated row.
	 */
	private class Holder {
		CheckableRelativeLayout select;
		TextView name;
		CheckBox check;
	}
}
