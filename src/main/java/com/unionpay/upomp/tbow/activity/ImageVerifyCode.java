/*
 * Owns one image verify code of a panel: its field, image, progress bar and the fetch in flight.
 * onStart clears the old code and starts a fetch on the host's worker thread. When the fetch ends,
 * the panel asks isFinishURL and calls setFinishURL, which shows the image and keeps its id. Pay
 * and auth requests then read getVerifyId and getVerifyCode.
 */
package com.unionpay.upomp.tbow.activity;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.unionpay.upomp.tbow.network.upay.UPay_Get_Verify_Code;

/**
 * An image verify code: its field, image and progress bar (ids in that order). onStart() fetches a
 * new image over the host's verify-code connection; when that ends the panels call setFinishURL()
 * on each code whose request isFinishURL().
 */
public class ImageVerifyCode {

	private final PayHostActivity host;
	private final EditText codeEdit;
	private final ImageView codeImage;
	private final ProgressBar progressBar;
	/**
	 * Non-null only while a fetch is pending. Both onClosed and setFinishURL clear it, so
	 * isFinishURL answers true at most once per fetch.
	 */
	private UPay_Get_Verify_Code request;
	private String verifyId;

	public ImageVerifyCode(PayHostActivity host, int[] ids) {
		this.host = host;
		codeEdit = (EditText) host.findViewById(ids[0]);
		codeImage = (ImageView) host.findViewById(ids[1]);
		progressBar = (ProgressBar) host.findViewById(ids[2]);
	}

	public void onStart() {
		codeEdit.setText("");
		codeImage.setImageBitmap(null);
		progressBar.setVisibility(View.VISIBLE);
		// The old id is dropped, so a request built before the new image arrives carries a null id
		// rather than the id of an image no longer shown.
		verifyId = null;
		request = new UPay_Get_Verify_Code();
		host.startNetVerifyCode(request);
	}

	public void onClosed() {
		request = null;
		progressBar.setVisibility(View.GONE);
	}

	public boolean isFinishURL() {
		return request != null && request.isFinish();
	}

	/**
	 * Call this only after isFinishURL returned true, because request is dereferenced without a
	 * null check.
	 */
	public void setFinishURL() {
		progressBar.setVisibility(View.GONE);
		// On failure the image stays blank and verifyId stays null, with the progress bar already
		// hidden.
		if (request.getIsRequestOk()) {
			verifyId = request.verifyId;
			codeImage.setImageBitmap(BitmapFactory.decodeByteArray(request.image, 0,
					request.image.length));
		}
		request = null;
	}

	String getVerifyId() {
		return verifyId;
	}

	String getVerifyCode() {
		// Surrounding spaces are trimmed, so a code of only spaces counts as empty to the OK
		// listeners.
		return codeEdit.getText().toString().trim();
	}
}
