/*
 * Lists the device's camera images in a single-choice grid so the user can pick one as a head
 * icon, then passes the chosen image's full path to LbcHeadIconEditActivity. initView builds the
 * header, loads PhotoItem entries from PhotoGalleryImageProvider and binds them through
 * HeadIconAdapter. Each tap updates the grid's checked position and calls the adapter's
 * changeState. The header's next action reads that checked position back and starts the editor.
 */
package com.prilavia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.prilavia.adapter.HeadIconAdapter;
import com.prilavia.util.PhotoGalleryImageProvider;
import com.prilavia.util.PhotoItem;

import java.util.List;

public class LbcHeadIconGetfromDicmActivity extends LbcHeadLayoutActivity implements AdapterView.OnItemClickListener {
	private HeadIconAdapter adapter;
	private GridView gridView;

	@Override
	protected int getLayoutResId() {
		return R.layout.headicongridlayout;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initHeader(true, getResources().getString(R.string.lbcphotoalbum),
				getResources().getString(R.string.lbchandnext), true);
		gridView = (GridView) findViewById(R.id.headicongv);

		List<PhotoItem> photoItems = PhotoGalleryImageProvider
				.getCameraImages(this);
		// In single choice mode the grid itself remembers one checked position, which onNext reads
		// back; a new tap replaces the earlier check.
		gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		adapter = new HeadIconAdapter(LbcHeadIconGetfromDicmActivity.this,
				photoItems);
		Log.i("adapter", "adapteradapter-" + adapter + "gridView=" + gridView);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(this);

	}

	@Override
	public void onCameraSwitch() {

	}

	@Override
	public void onCameraSet() {

	}

	@Override
	public void onCameraFlash() {

	}

	@Override
	public void offCameraFlash() {

	}

	@Override
	public void onBack() {
		super.onBackPressed();
		finish();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	@Override
	public void onNext() {
		// Returns INVALID_POSITION until an item has been tapped, so pressing next before choosing
		// does nothing.
		int select = gridView.getCheckedItemPosition();
		// nothing selected yet
		if (select == AdapterView.INVALID_POSITION) {
			return;
		}
		Intent intent = new Intent(LbcHeadIconGetfromDicmActivity.this,
				LbcHeadIconEditActivity.class);
		// The editor receives the path string under the "HEADICON" key; this screen is not
		// finished, so it stays on the back stack behind the editor.
		intent.putExtra("HEADICON",
				((PhotoItem) adapter.getItem(select)).getFullImagePath());
		startActivity(intent);
		Log.i("adapter",
				"onNext-" + select
						+ ((PhotoItem) adapter.getItem(select)).getFullImagePath());

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.changeState(position);
	}

}
