/*
 * Offers twelve star signs in a three-column grid; tapping one returns its label to the caller and
 * closes the screen. Each row of starData pairs a drawable id with a string id, looked up by
 * resource name when the view is built. The tapped position indexes that table directly.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class UpdateStarActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private GridView starGrid;

	private StarAdapter adapter;

	/**
	 * Column 0 is the icon's drawable id and column 1 the label's string id. Positions index these
	 * rows directly, so row order must match the order of the grid items.
	 */
	int[][] starData;

	public String getActionTitle() {
		return getString("anzhi_title_star");
	}

	public View createView() {

		starData = new int[][] {
				{ getDrawableId("anzhi_mo_jie"),
						getStringId("anzhi_star_mo_jie") },
				{ getDrawableId("anzhi_shui_ping"),
						getStringId("anzhi_star_shuiping") },
				{ getDrawableId("anzhi_shuang_yu"),
						getStringId("anzhi_star_shuangyu") },
				{ getDrawableId("anzhi_bai_yang"),
						getStringId("anzhi_star_baiyang") },
				{ getDrawableId("anzhi_jin_niu"),
						getStringId("anzhi_star_jinniu") },
				{ getDrawableId("anzhi_shuang_zi"),
						getStringId("anzhi_star_shuangzi") },
				{ getDrawableId("anzhi_ju_xie"),
						getStringId("anzhi_star_juxie") },
				{ getDrawableId("anzhi_shi_zi"),
						getStringId("anzhi_star_shizi") },
				{ getDrawableId("anzhi_chu_nv"),
						getStringId("anzhi_star_chunv") },
				{ getDrawableId("anzhi_tian_ping"),
						getStringId("anzhi_star_tianping") },
				{ getDrawableId("anzhi_tian_xie"),
						getStringId("anzhi_star_tianxie") },
				{ getDrawableId("anzhi_she_shou"),
						getStringId("anzhi_star_sheshou") } };

		starGrid = new GridView(UpdateStarActivity.this);
		// Twelve items in three columns give four rows.
		starGrid.setNumColumns(3);
		starGrid.setOnItemClickListener(UpdateStarActivity.this);
		adapter = new StarAdapter(UpdateStarActivity.this);
		starGrid.setAdapter(adapter);
		starGrid.setSelector(getDrawableId("anzhi_star_item_bg"));
		return starGrid;
	}

	public void onHandlerMessage(Message msg) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(UpdateStarActivity.this, UserDetailActivity.class);
		// The label is resolved to text here; for example, position 3 returns the string for
		// "anzhi_star_baiyang". Result code 200 carries it back, and the intent's target class
		// only holds the extra because setResult does not start it.
		intent.putExtra("EXTRA_STAR", getString(starData[position][1]));
		setResult(200, intent);
		finish();
	}

	protected String getActivityTag() {
		return com.priravan.usercenter.sdk.util.ActivityTags.USER_CENTER;
	}

}
