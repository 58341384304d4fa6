/*
 * Holds one static flag shared between screens. It starts false and nothing in this class changes
 * it.
 */
package com.unionpay.upomp.tbow.activity;

/** Whether the user screen of tab 2 is alive; the order screen clears it. */
public class MainTabState {

	public static boolean Tab2UserMainIsLive = false;
}
