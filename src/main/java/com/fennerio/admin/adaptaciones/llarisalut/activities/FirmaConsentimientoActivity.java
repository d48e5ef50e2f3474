/*
 * On every resume, requests the user under cache key "user" with duration -1 and shows the
 * informed-consent image of the person whose id matches the session token. The screen closes when
 * no such person has been found. The same cache key is read and written by EditarUsuarioActivity.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.admin.ActivityHost;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiUser;

import com.octo.android.robospice.request.CachedSpiceRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.listener.BaseRequestListener;
import app.request.UserRequest;

public class FirmaConsentimientoActivity extends ElderBaseActivity {

	ImageView signatureView;

	Button signButton;

	@Override
	public void onResume() {
		super.onResume();

		setTitle("Firma del consentimiento");

		showLoading();

		UserRequest userRequest = new UserRequest();

		PersonLoadListener listener = new PersonLoadListener(this);
		spiceManager.execute(new CachedSpiceRequest<>(userRequest, "user", -1L), listener);
	}

	private ApiPerson person;

	private final class PersonLoadListener extends BaseRequestListener {

		public PersonLoadListener(ActivityHost host) {
			super(host);
		}

		@Override
		protected void onNoNetworkError() {
			super.onNoNetworkError();
			hideLoading();
		}

		@Override
		public void onResult(Object result) {

			ApiUser user = (ApiUser)result;
			hideLoading();

			for (ApiPerson p : user.getPersons()) {

				// Ids are compared as strings against the session token, and the first match wins.
				if (TextUtils.equals(String.valueOf(p.getId()), getSessionToken())) {
					person = p;

					ImageLoader.getInstance().displayImage(person.getFileInformedConsent(), signatureView);

					break;
				}
			}

			// person keeps its value across resumes. Once a match has been found, a later reply
			// without one does not close the screen.
			if (person == null) {
				finish();
			}
		}
	}

}
