/*
 * Stand-in for the card-payment server of com.unionpay.upomp.tbow (see network.upay.UPay_Request):
 * plain JSON posted to /upay/<name>, answered {respCode: "0000" ok or an error code, respDesc, ...}.
 * It draws image verify codes (each kept under "upay.vcode.<verifyId>", the last drawn also under
 * "upay.vcode.last"), "sends" SMS codes with s.sendCode, tells the card type from the card number
 * (6... debit "01", 4... or 5... credit "00", any other refused "02"), lists the cash-card ("02")
 * banks, and answers every payment unpaid, unless a test marks the order paid
 * (s.data "upay.paid.<orderId>").
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

final class UpayActions {

	private static final String[] CASH_CARD_BANKS = { "城市一卡通", "商联储值卡" };
	/** Segments (a to g) lit for the digits 0-9, and where each one is drawn in a 10x20 cell. */
	private static final int[] DIGITS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
	private static final int[][] SEGMENTS = { { 0, 0, 10, 2 }, { 8, 0, 2, 10 }, { 8, 10, 2, 10 },
			{ 0, 18, 10, 2 }, { 0, 10, 2, 10 }, { 0, 0, 2, 10 }, { 0, 9, 10, 2 } };

	private UpayActions() {
	}

	static void install(StubServer s) {
		s.page("/upay/verifycode", call -> {
			String id = s.nextId();
			String code = String.valueOf(1000 + (int) (Math.random() * 9000));
			s.data.put("upay.vcode." + id, code);
			s.data.put("upay.vcode.last", code);
			return ok("").put("verifyId", id).put("image", image(code)).toString();
		});
		s.page("/upay/sms", call -> {
			String mobile = new JSONObject(call.body).optString("mobile");
			if (!mobile.matches("\\d{11}")) {
				return fail("手机号码有误");
			}
			s.sendCode(mobile);
			return ok("").put("secureInfo", "短信验证码已发送至" + mobile.substring(0, 3) + "****"
					+ mobile.substring(7)).toString();
		});
		s.page("/upay/auth", call -> {
			JSONObject m = new JSONObject(call.body);
			String pan = m.optString("pan");
			if (!codeOk(s, m)) {
				return fail("图片验证码有误");
			}
			if (!m.optString("smsCode").equals(s.sentCodes.get(m.optString("mobile")))) {
				return fail("短信验证码有误");
			}
			if (!pan.matches("\\d{13,19}")) {
				return fail("卡号有误");
			}
			String type = pan.startsWith("6") ? "01" : pan.matches("[45].*") ? "00" : "02";
			if (!type.equals("02")) {
				s.data.put("upay.card." + pan, type);
			}
			return ok("").put("panType", type).put("pan", pan).put("panBank", "测试银行").toString();
		});
		s.page("/upay/banklist", call -> {
			if (!"02".equals(new JSONObject(call.body).optString("cardType"))) {
				return fail("卡类型有误");
			}
			JSONArray banks = new JSONArray();
			for (int i = 0; i < CASH_CARD_BANKS.length; i++) {
				banks.put(new JSONObject().put("panBankId", String.valueOf(i + 1))
						.put("panBank", CASH_CARD_BANKS[i]));
			}
			return ok("").put("banks", banks).toString();
		});
		s.page("/upay/pay", call -> {
			JSONObject m = new JSONObject(call.body);
			String bankId = m.optString("panBankId");
			Object type = s.data.get("upay.card." + m.optString("pan"));
			if (!codeOk(s, m)) {
				return fail("图片验证码有误");
			}
			if (bankId.isEmpty() ? type == null
					: !bankId.matches("\\d+") || Integer.parseInt(bankId) < 1
							|| Integer.parseInt(bankId) > CASH_CARD_BANKS.length) {
				return fail("卡片未验证");
			}
			if (m.optString("password").isEmpty() || "00".equals(type) && m.optString("expiry").isEmpty()) {
				return fail("卡片信息不全");
			}
			if (s.data.containsKey("upay.paid." + m.optString("orderId"))) {
				return ok("支付成功").toString();
			}
			return new JSONObject().put("respCode", "0300").put("respDesc", "订单未支付").toString();
		});
	}

	private static boolean codeOk(StubServer s, JSONObject m) {
		Object code = s.data.get("upay.vcode." + m.optString("verifyId"));
		return code != null && code.equals(m.optString("verifyCode"));
	}

	private static JSONObject ok(String desc) throws Exception {
		return new JSONObject().put("respCode", "0000").put("respDesc", desc);
	}

	private static String fail(String desc) throws Exception {
		return new JSONObject().put("respCode", "0001").put("respDesc", desc).toString();
	}

	/** The code drawn as seven-segment digits, as a Base64 PNG. */
	private static String image(String code) throws Exception {
		BufferedImage img = new BufferedImage(16 * code.length() + 4, 28, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.BLUE);
		for (int i = 0; i < code.length(); i++) {
			int lit = DIGITS[code.charAt(i) - '0'];
			for (int k = 0; k < SEGMENTS.length; k++) {
				if ((lit >> k & 1) != 0) {
					int[] r = SEGMENTS[k];
					g.fillRect(4 + 16 * i + r[0], 4 + r[1], r[2], r[3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}
}
