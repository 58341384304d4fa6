/*
 * Plugs the red packet page into ConsumHistoryWebViewActivity by supplying its page path, its
 * interface name and its title string.
 */
package com.priravan.usercenter.sdk;

/** 红包: the server's red packet (coupon) page for the session user. */
public class RechargeRedPacketWebActivity extends ConsumHistoryWebViewActivity {

	@Override
	public String getURL() {
		return "redpacket";
	}

	@Override
	public String getInterfaceName() {
		return "queryRedPacket";
	}

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_redpacket");
	}
}
