/*
 * Builds and drives the popup menu of up to six entries beside the floating icon. loadItems reads
 * the FlowBarCfgInfo JSON tables, binds each configured entry to one fixed slot of views and wires
 * its touch and click listeners; clicks go through FlowBarClickListener to the manager's handler.
 * updateRedPoint, called from that handler, maps a remind key to its slots, persists the dot state
 * per user and key, and keeps the manager's shared badge in step.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.config.SdkConfigStore;
import com.priravan.usercenter.sdk.item.FlowBarCfgInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;

/**
 * The column of up to six menu entries shown next to the floating icon.
 * Reads its content from {@link FlowBarCfgInfo} and updates the red-dot
 * indicators.
 */
public class FlowBarView extends LinearLayout implements View.OnTouchListener {

	/**
	 * Resource names for the six slots; index j in each array belongs to the same slot.
	 */
	private static final String[] linearIds = new String[] { "linear_1",
			"linear_2", "linear_3", "linear_4", "linear_5", "linear_6" };
	private static final String[] bgImageNames = new String[] {
			"anzhi_image_01", "anzhi_image_02", "anzhi_image_03",
			"anzhi_image_04", "anzhi_image_05", "anzhi_image_06" };
	private static final String[] imageIds = new String[] { "image_1",
			"image_2", "image_3", "image_4", "image_5", "image_6" };
	private static final String[] textIds = new String[] {
			"anzhi_imagetxt_01", "anzhi_imagetxt_02", "anzhi_imagetxt_03",
			"anzhi_imagetxt_04", "anzhi_imagetxt_05", "anzhi_imagetxt_06" };
	private static final String[] messageIds = new String[] {
			"message_txt_1", "message_txt_2", "message_txt_3",
			"message_txt_4", "message_txt_5", "message_txt_6" };
	/**
	 * Per-slot views, sized by loadItems to the configured entry count; an entry whose JSON lookup
	 * fails leaves null entries.
	 */
	private TextView[] messageViews;
	RelativeLayout[] bgLayouts;
	private ImageView[] icons;
	private LinearLayout[] itemLayouts;
	private int pressedIndex;
	private View rootView;
	private boolean[] redFlags = new boolean[6];
	private Context context;
	private SdkConfigStore prefs;
	FloatIconMgr floatMgr;

	public FlowBarView(Context context, FloatIconMgr floatMgr, View root) {
		super(context);
		this.context = context;
		prefs = SdkConfigStore.getInstance(context);
		this.floatMgr = floatMgr;
		rootView = root;
		addView(root);
	}

	public void loadItems() {
		FlowBarCfgInfo flowBarCfgInfo = FlowBarCfgInfo.getInstance();
		int count;
		String key;
		String display;
		String name;
		String value;
		TextView textView;
		// jsonDisplay's size sets the entry count; jsonOrder maps the position "j" to an entry
		// key, and that key indexes the other tables.
		count = flowBarCfgInfo.jsonDisplay.length();
		itemLayouts = new LinearLayout[count];
		bgLayouts = new RelativeLayout[count];
		messageViews = new TextView[count];
		icons = new ImageView[count];
		textView = null;
		int j = 0;
		while (true) {
			
			if (j >= count) {
				break;
			} else {
				try {
					// value first holds the position as a string and is then reused for the
					// entry's image name.
					value = "" + j;
					key = flowBarCfgInfo.jsonOrder.getString(value);
					name = flowBarCfgInfo.jsonName.getString(key);
					display = flowBarCfgInfo.jsonDisplay.getString(key);
					value = flowBarCfgInfo.jsonImageBgName.getString(key);
					int actionId = flowBarCfgInfo.jsonActionID.getInt(key);
					itemLayouts[j] = ((LinearLayout) findViewByName(rootView, linearIds[j]));
					// Only the string "1" shows the entry; any other value removes it from layout.
					int visibility = display.equals("1") ? View.VISIBLE : View.GONE;
					itemLayouts[j].setVisibility(visibility);
					bgLayouts[j] = ((RelativeLayout) findViewByName(rootView, bgImageNames[j]));
					icons[j] = ((ImageView) findViewByName(rootView, imageIds[j]));
					icons[j].setBackgroundResource(getDrawableId(value));
					itemLayouts[j].setOnTouchListener(this);
					// Each entry's click carries its configured action id, not its slot index.
					itemLayouts[j].setOnClickListener(new FlowBarClickListener(this, actionId));
					textView = (TextView) findViewByName(rootView, textIds[j]);
					textView.setText(name);
					messageViews[j] = (TextView) findViewByName(rootView, messageIds[j]);
					// Dot visibility follows this view's own redFlags, which start false.
					if (redFlags[j] && messageViews[j] != null) {
						messageViews[j].setVisibility(View.VISIBLE);
					} else {
						if (messageViews[j] != null) {
							messageViews[j].setVisibility(View.INVISIBLE);
						}
					}
				} catch (JSONException e) {
					// All lookups run before any slot view is assigned, so a missing key leaves
					// that slot null and the loop moves on.
					Logger.d("FlowBarUI", "" + e);
					e.printStackTrace();
				}
			}
			j+=1;
		}
	}

	protected View findViewByName(View root, String name) {
		return root.findViewById(getResourceId("id", name));
	}

	protected int getResourceId(String type, String name) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	/**
	 * Returns 0 when the package's resources cannot be loaded or the name is unknown.
	 */
	protected int getDrawableId(String name) {
		PackageManager pm = context.getPackageManager();
		int imageid = 0;
		try {
			imageid = pm.getResourcesForApplication(context.getPackageName())
					.getIdentifier(name, "drawable", context.getPackageName());
		} catch (Exception e) {
		}
		return imageid;
	}

	/**
	 * st is matched against jsonOrder's values, so each slot whose key equals st is updated; e.g.
	 * with jsonOrder {"2":"gift"}, a gift remind touches slot 2. A null st does nothing.
	 */
	public void updateRedPoint(boolean check, String st) {
		if (st != null) {
			FlowBarCfgInfo flowBarCfgInfo = FlowBarCfgInfo.getInstance();
			int size = flowBarCfgInfo.jsonOrder.length();
			for (int j = 0; j < size; j++) {
				try {
					if (st.equals(flowBarCfgInfo.jsonOrder.getString("" + j))) {
						if (check) {
							showRedPoint(j, st);
						} else {
							clearRedPoint(j, st);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * clearRedDot hides the shared badge, then refreshRedDots shows it again if another slot is
	 * still flagged; e.g. with slots 0 and 3 flagged, clearing 0 leaves the badge visible.
	 */
	private void clearRedPoint(int j, String st) {
		if (messageViews[j] != null && floatMgr != null) {
			String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
			// The key joins the user id and remind key, so each user keeps separate dot states.
			prefs.putBoolean("red_point" + uid + st, false);
			messageViews[j].setVisibility(View.INVISIBLE);
			floatMgr.clearRedDot(j);
			floatMgr.refreshRedDots();
		}
	}

	private void showRedPoint(int i, String st) {
		if (messageViews[i] != null) {
			String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
			prefs.putBoolean("red_point" + uid + st, true);
			messageViews[i].setVisibility(View.VISIBLE);
			floatMgr.showRedDot(i);
			floatMgr.refreshRedDots();
		}
	}

	/**
	 * Returns false so the event still reaches the view's click handling after the pressed image
	 * is set.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// pressedIndex starts at 0 and is then found by matching view ids. A slot that loadItems
		// skipped has no layout and is passed over.
		if (icons[pressedIndex] != null) {
			int length = icons.length;
			for (int i = 0; i < length; i++) {
				if (itemLayouts[i] != null && view.getId() == itemLayouts[i].getId()) {
					pressedIndex = i;
					break;
				}
			}
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				icons[pressedIndex].setImageResource(getDrawableId("anzhi_float_pssed"));
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				icons[pressedIndex].setImageResource(getDrawableId("anzhi_float_pssed"));
				break;
			}
			case MotionEvent.ACTION_UP: {
				icons[pressedIndex].setImageResource(getDrawableId("anzhi_float_passing"));
				break;
			}
			default:
				break;
			}

		}
		return false;
	}

}
