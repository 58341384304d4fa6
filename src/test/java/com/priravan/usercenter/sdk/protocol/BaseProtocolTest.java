/*
 * Tests BaseProtocol through EchoProtocol, a minimal subclass that supplies the action name, the
 * request JSON and the parser of the reply payload. The base class sends the request with a head
 * of app key and version to urlPrefix plus the action name. It then exposes the code, the
 * description or message, and the parsed result. One test runs against a StubServer handler for
 * echo, the other against an address that gives no reply.
 */
package com.priravan.usercenter.sdk.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.priravan.usercenter.sdk.TestSupport;
import com.priravan.usercenter.sdk.item.CPInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaseProtocolTest {

	/** Sends {"x": x} to action "echo"; the result is the payload's "y". */
	static class EchoProtocol extends BaseProtocol {
		final String x;
		/**
		 * Keeps what the base class handed to parseResponse, so the failure test can inspect it.
		 */
		JSONObject parsed;

		EchoProtocol(String x) {
			super(RuntimeEnvironment.getApplication(), cp());
			this.x = x;
		}

		static CPInfo cp() {
			CPInfo cp = new CPInfo();
			cp.setAppKey(TestSupport.APP_KEY);
			cp.setSecret(TestSupport.SECRET);
			return cp;
		}

		@Override
		public String getActionName() {
			return "echo";
		}

		@Override
		public JSONObject buildRequestJson() {
			try {
				return new JSONObject().put("x", x);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public JSONObject getExtraParams() {
			return null;
		}

		@Override
		public Object parseResponse(int result, JSONObject responseJson) {
			parsed = responseJson;
			// The null fallback makes the result null when the payload has no y, as for the
			// refused call.
			return responseJson.optString("y", null);
		}
	}

	@Test
	public void requestSendsEncryptedEnvelopeAndParsesReply() {
		StubServer s = TestSupport.freshServer();
		s.api("echo", call -> "1".equals(call.msg.optString("x"))
				? StubServer.Reply.ok(new JSONObject().put("y", "2"))
				: StubServer.Reply.fail(403, "bad x"));

		EchoProtocol ok = new EchoProtocol("1");
		assertEquals(200, ok.execute());
		assertEquals("2", ok.getResult());
		assertEquals("ok", ok.getDesc());
		JSONObject head = s.callsTo("/api/echo").get(0).envelope.optJSONObject("head");
		assertEquals(TestSupport.APP_KEY, head.optString("appkey"));
		assertEquals("3.2", head.optString("version"));

		EchoProtocol refused = new EchoProtocol("9");
		assertEquals(403, refused.request());
		assertEquals("bad x", refused.getMessage());
		assertEquals(null, refused.getResult());
	}

	@Test
	public void noReplyGivesMinusOneAndAnEmptyPayload() {
		EchoProtocol p = new EchoProtocol("1");
		p.urlPrefix = "http://127.0.0.1:1/api/";
		// With no reply from this address, request and getCode both give -1.
		assertEquals(-1, p.request());
		assertEquals(-1, p.getCode());
		// parseResponse still runs without a reply, and gets an empty JSONObject rather than null.
		assertNotNull(p.parsed);
		assertEquals(0, p.parsed.length());
	}
}
