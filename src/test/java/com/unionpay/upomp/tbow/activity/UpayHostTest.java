/*
 * Robolectric tests of PayHostActivity's two payment tabs against a StubServer. On the bank-card
 * tab, SMS and image codes check the card and phone. The server's card-type answer then opens a
 * debit or a credit page, the password is typed on PasswordInputActivity, and payment is sent once
 * the agreement is ticked. On the cash-card tab, a card type is picked from a list the server
 * sends. Helpers find views by resource name, click and drain the main looper, and poll for
 * background replies.
 */
package com.unionpay.upomp.tbow.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.priravan.usercenter.sdk.TestSupport;
import com.unionpay.upomp.tbow.utils.MerchantOrder;
import com.unionpay.upomp.tbow.utils.MyBaseActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 2 and 3: bank-card and cash-card payment on the payment host, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpayHostTest {

	private static final String MOBILE = "13800001111";
	private static final String INCOMPLETE = "请填写完整的支付信息";
	private StubServer server;
	private ActivityController<PayHostActivity> controller;
	private PayHostActivity host;

	@Before
	public void setUp() {
		server = TestSupport.freshServer();
		MerchantOrder order = new MerchantOrder();
		order.OrderId = "order-1";
		order.OrderAmt = "1234";
		// These statics outlive a test, so each is reset before setup() builds a host, whose
		// payment later sends this order id.
		BasePayActivity.mMerchantOrder = order;
		BasePayActivity.imageButtonState = 0;
		PasswordInputState.isChangePasswordOk = false;
		controller = Robolectric.buildActivity(PayHostActivity.class).setup();
		host = controller.get();
		// The host fetches image code 1 on start; waiting for its progress bar to hide keeps tests
		// from typing before the code arrives.
		TestSupport.waitFor("image code 1", () -> !shown("progressBar_verify_code1"));
	}

	private View view(String id) {
		return host.findViewById(MyBaseActivity.getResourceId("id", id));
	}

	private String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void type(String id, String text) {
		((TextView) view(id)).setText(text);
	}

	private void click(String id) {
		view(id).performClick();
		// Idling the main looper runs the work the click posted, such as dialogs and toasts,
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean shown(String id) {
		return view(id).getVisibility() == View.VISIBLE;
	}

	private void waitForReply(String what) {
		// Relies on the request having shown a dialog, and waits until that dialog is dismissed.
		TestSupport.waitFor(what, () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Waits for an image code and types the code the stand-in drew. */
	private void typeCode(String group) {
		TestSupport.waitFor("image " + group, () -> !shown("progressBar_" + group));
		// upay.vcode.last holds only the latest image code the server drew, so the group waited
		// for must be the last one fetched.
		type("editText_" + group, (String) server.data.get("upay.vcode.last"));
	}

	/** Types a password on the entry screen the last click opened, and comes back. */
	private void enterPassword(String password) {
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(PasswordInputActivity.class.getName(), intent.getComponent().getClassName());
		PasswordInputActivity entry = Robolectric.buildActivity(PasswordInputActivity.class, intent)
				.setup().get();
		((TextView) entry.findViewById(MyBaseActivity.getResourceId("id", "editText_tbow_password")))
				.setText(password);
		entry.findViewById(MyBaseActivity.getResourceId("id", "btn_tbow_password_ok")).performClick();
		assertTrue(entry.isFinishing());
		// Pausing and resuming the host replays its return from the entry screen; afterwards the
		// password button shows six stars for 123456.
		controller.pause().resume();
	}

	private void authenticate(String cardNumber) {
		type("editText_tbow_auth_bankCard_number", cardNumber);
		type("editText_tbow_auth_bank_moblie", MOBILE);
		// The SMS code is asked for first; the server keeps it in sentCodes under the phone, and
		// the auth step needs it together with image code 1.
		click("btn_tbow_auth_note_checkout");
		waitForReply("SMS code");
		type("editText_tbow_auth_note_checkout", server.sentCodes.get(MOBILE));
		typeCode("verify_code1");
		click("btn_tbow_auth1_next");
		waitForReply("card auth");
	}

	private JSONObject lastPay() throws Exception {
		// The server answers every payment as unpaid; that toast shows the pay call has been
		// recorded.
		TestSupport.waitFor("pay answer", () -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		return new JSONObject(server.callsTo("/upay/pay").get(0).body);
	}

	@Test
	public void debitCardOpensPasswordPageAndPaymentIsAnsweredUnpaid() throws Exception {
		authenticate("6222000011112222");
		// The card number field groups the digits by four.
		assertEquals("6222 0000 1111 2222", text("editText_tbow_auth_bankCard_number"));
		assertFalse(shown("layout_tbow_auth1"));
		assertTrue(shown("layout_tbow_select_card") && shown("layout_auth_select_chuxuka"));
		assertFalse(shown("layout_auth_select_xinyongka"));
		// Masking keeps the first four and last four digits: 6222000011112222 becomes
		// 6222****2222.
		assertEquals("6222****2222", text("text_tbow_NEW7"));
		assertEquals("测试银行（借记卡）", text("tbow_pay_NEW14"));
		// The phone keeps its first three and last four digits: 13800001111 becomes 138****1111.
		assertEquals("短信验证码已发送至138****1111", text("text_tbow_NEW22"));

		click("btn_editText_tbow_auth_bankCard_password");
		enterPassword("123456");
		assertEquals("******", text("btn_editText_tbow_auth_bankCard_password"));
		typeCode("verify_code2");
		// tbow_pay_NEW20 is the agreement toggle that the pay button requires.
		click("tbow_pay_NEW20");
		click("btn_tbow_auth_ok_cunchuka");

		JSONObject pay = lastPay();
		// The pan is sent without the display spaces.
		assertEquals("6222000011112222", pay.getString("pan"));
		assertEquals("123456", pay.getString("password"));
		assertEquals("order-1", pay.getString("orderId"));
		assertFalse(host.isFinishing());
	}

	@Test
	public void creditCardOpensExpiryPageAndRefusedCardTypeStays() {
		// With this server, 6222… is answered as debit, 4000… as credit, and 9000… is refused.
		authenticate("4000000011112222");
		assertTrue(shown("layout_auth_select_xinyongka"));
		assertFalse(shown("layout_auth_select_chuxuka"));
		assertEquals("4000****2222", text("text_tbow_NEW7"));
		assertEquals("测试银行（信用卡）", text("tbow_pay_NEW14"));
		click("btn_tbow_auth_cancel_xinyongka");
		assertTrue(shown("layout_tbow_auth1"));

		authenticate("9000000011112222");
		assertTrue(shown("layout_tbow_auth1"));
		assertFalse(shown("layout_tbow_select_card"));
		// A refused card type keeps the auth page and clears the image code field for a new code.
		assertEquals("image code 1 is fetched again", "", text("editText_verify_code1"));
	}

	@Test
	public void emptyFieldsAndMissingAgreementAreRefused() {
		click("btn_tbow_auth_note_checkout");
		assertEquals(INCOMPLETE, ShadowToast.getTextOfLatestToast());
		type("editText_tbow_auth_bank_moblie", MOBILE);
		click("btn_tbow_auth1_next");
		assertEquals(INCOMPLETE, ShadowToast.getTextOfLatestToast());
		// Both refusals happen before any request: neither SMS nor auth reached the server.
		assertTrue(server.callsTo("/upay/sms").isEmpty() && server.callsTo("/upay/auth").isEmpty());

		authenticate("6222000011112222");
		typeCode("verify_code2");
		click("btn_tbow_auth_ok_cunchuka");
		// The agreement is checked before the fields; after agreeing, the still-empty password
		// gives the incomplete toast.
		assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
		click("tbow_pay_NEW20");
		click("btn_tbow_auth_ok_cunchuka");
		assertEquals(INCOMPLETE, ShadowToast.getTextOfLatestToast());
		assertTrue(server.callsTo("/upay/pay").isEmpty());
	}

	@Test
	public void cashCardTypeListsBanksFromServerAndPaymentIsAnsweredUnpaid() throws Exception {
		click("btn_tbow_tab_cashcard");
		assertTrue(shown("layout_tbow_cashcard1"));
		assertFalse(shown("layout_tbow_auth1"));
		assertTrue(host.m_Button_cashcard.isSelected());

		click("btn_tbow_cashcard_card_type");
		// ProgressDialog extends AlertDialog, so the wait skips it until the bank list dialog is
		// the latest.
		TestSupport.waitFor("bank list", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "城市一卡通", "商联储值卡" }, shadowOf(list).getItems());
		// The second item is picked; the payment later carries its bank id 2.
		shadowOf(list).clickOnItem(1);
		assertEquals("商联储值卡", text("btn_tbow_cashcard_card_type"));

		type("ediText_tbow_cashcard_cardNumber", "88881234");
		click("btn_tbow_cashcard_card_password");
		enterPassword("654321");
		typeCode("cashcard_verify_code1");
		click("btn_tbow_cashcard_ok");

		JSONObject pay = lastPay();
		assertEquals("2", pay.getString("panBankId"));
		assertEquals("88881234", pay.getString("pan"));
		assertEquals("654321", pay.getString("password"));
	}
}
