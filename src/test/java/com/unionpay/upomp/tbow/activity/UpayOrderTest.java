/*
 * Robolectric test of PayMainActivity, the order summary. The order arrives as the myOrder extra
 * and is shown with its amount and time reformatted. The next button starts PayHostActivity, while
 * back and cancel both ask first. Only confirming finishes the activity and clears the static
 * order.
 */
package com.unionpay.upomp.tbow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.unionpay.upomp.tbow.utils.MerchantOrder;
import com.unionpay.upomp.tbow.utils.MyBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: the order summary of the card payment. */
@RunWith(RobolectricTestRunner.class)
public class UpayOrderTest {

	private PayMainActivity activity;

	private String text(String id) {
		return ((TextView) activity.findViewById(MyBaseActivity.getResourceId("id", id))).getText()
				.toString();
	}

	private AlertDialog click(String id) {
		activity.findViewById(MyBaseActivity.getResourceId("id", id)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the latest alert dialog, so a caller can press a button on the confirmation the
		// click opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void showsOrderAsksBeforeLeavingAndNextOpensHost() {
		// UpayHostTest sets this static for its runs; it is cleared so none of that state reaches
		// this test.
		BasePayActivity.mMerchantOrder = null;
		MerchantOrder order = new MerchantOrder();
		order.Name = "Test Shop";
		order.OrderId = "order-7";
		order.OrderAmt = "1234";
		order.OrderTime = "20240102030405";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayMainActivity.class)
				.putExtra("myOrder", order);
		activity = Robolectric.buildActivity(PayMainActivity.class, intent).setup().get();

		assertEquals("Test Shop", text("text_tbow_main_Business_Name"));
		assertEquals("order-7", text("text_tbow_main_Order_Number"));
		// The amount is in hundredths: 1234 is shown as 12.34.
		assertEquals("12.34", text("text_tbow_main_pay_money"));
		// The fourteen-digit time is split into a date and a time, with dashes and colons.
		assertEquals("2024-01-02 03:04:05", text("text_tbow_main_Trading_Time"));
		assertEquals("人民币", text("text_tbow_main_Trading_Currency"));

		click("btn_tbow_order_next");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayHostActivity.class.getName(), next.getComponent().getClassName());

		activity.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		// The negative button only dismisses the dialog; the activity stays.
		assertFalse(activity.isFinishing());

		// Cancel opens the same confirmation; its positive button finishes the activity.
		click("btn_tbow_order_cancel").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertNull(BasePayActivity.mMerchantOrder);
	}
}
