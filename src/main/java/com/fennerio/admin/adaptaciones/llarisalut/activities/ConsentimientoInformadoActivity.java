/*
 * Shows an informed-consent page built from an HTML asset. Each onResume shows the loading state
 * and requests the center and client; ConsentLoadListener fills the template placeholders with
 * escaped values, loads the page and only then requests the user. PersonLoadListener picks the
 * person whose id, as text, equals the session token, and enables the sign button. The user step
 * therefore always waits for the center step to succeed.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Button;

import app.listener.BaseRequestListener;
import app.sync.SyncAccountManager;
import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.api.entities.ApiCenter;
import com.fennerio.api.entities.ApiCenterAndClient;
import com.fennerio.api.entities.ApiClient;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.api.response.ApiCenterAndClientListResult;
import com.fennerio.manager.R;
import com.octo.android.robospice.request.CachedSpiceRequest;

import java.io.IOException;
import java.io.InputStream;

import app.request.CenterAndClientRequest;
import app.request.UserRequest;

/**
 * Actividad que muestra el consentimiento informado para el uso del servicio.
 * <br/>
 * El texto esta en el fichero HTML en /assets.
 *
 */
public class ConsentimientoInformadoActivity extends ElderBaseActivity {

    WebView consentWebView;
    Button signButton;
    Button secondaryButton;

    /**
     * Supplies the token for the center request, and its secret is written into the page as the
     * patient name.
     */
    SyncAccountManager patientSession;

    /**
     * The person is loaded when the view is shown.
     */
    ApiPerson person;

    @Override
    public void onResume() {
        super.onResume();
        showLoading();

        //Get the center to show the consent according to its info (name, address).
        CenterAndClientRequest request = new CenterAndClientRequest(patientSession.getToken());
        // Run with a null cache key, so each resume fetches the center again.
        getSpiceManager().execute(new CachedSpiceRequest<>(request, null, 0L), new ConsentLoadListener(this));
    }

    /**
     * Hides the loading state as soon as the user arrives. If no person matches, person keeps its
     * old value and the sign button stays as it was.
     */
    private final class PersonLoadListener extends BaseRequestListener {
        public PersonLoadListener(ActivityHost host) {
            super(host);
        }

        @Override
        protected void onNoNetworkError() {
            super.onNoNetworkError();
            ConsentimientoInformadoActivity.this.hideLoading();
        }

        @Override
        public void onResult(Object result) {
            ApiUser user = (ApiUser) result;
            ConsentimientoInformadoActivity.this.hideLoading();
            for(ApiPerson personIter : user.getPersons() ) {
                String personIter_pid = String.valueOf(personIter.getId());

                String sessionToken = ConsentimientoInformadoActivity.this.getSessionToken();
                // TextUtils.equals also treats two nulls as equal and one null as different.
                if( !TextUtils.equals(personIter_pid, sessionToken) ) {
                    continue;
                }
                person = personIter;

                signButton.setEnabled(true);

                if( person.isInformedConsent() ) {
                    signButton.setText(getResources().getString(R.string.firmar));
                } else {
                    signButton.setText(getResources().getString(R.string.firmar));
                }
                break;
            }
        }
    }

    /**
     * Only the first center-client pair of the result is used, so the list must hold at least one.
     */
    private final class ConsentLoadListener extends BaseRequestListener {
        public ConsentLoadListener(ActivityHost host) {
            super(host);
        }

        @Override
        public void onResult(Object result) {
            ApiCenterAndClientListResult centerClientResult = (ApiCenterAndClientListResult) result;
            ApiCenterAndClient centerAndClient = centerClientResult.getResult().get(0);
            ApiCenter center = centerAndClient.getCenter();
            ApiClient client = centerAndClient.getClient();

            try {
                // The whole asset is read into one buffer whose size comes from available().
                InputStream is = getAssets().open("llar_consentimiento.htm");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                //Prevents null in the inserted values and escapes them for HTML
                String centerNameDto = TextUtils.htmlEncode((TextUtils.isEmpty(center.getName())) ? "" : center.getName());
                String clientNameDto = TextUtils.htmlEncode((TextUtils.isEmpty(client.getName())) ? "" : client.getName());
                String clientDniDto = TextUtils.htmlEncode((TextUtils.isEmpty(client.getNif())) ? "" : client.getNif());
                // Escaped like the other values so markup in the name cannot change the page.
                String patientNameDto = TextUtils.htmlEncode(patientSession.getSecret());
                String centerAddressDto = TextUtils.htmlEncode((!(TextUtils.isEmpty(center.getAddress()))) ? center.getAddress() : "");

                // Decoded with the platform default charset.
                String content = new String(buffer);
                //Centro
                content = content.replace("[[CENTRO_NOMBRE]]", centerNameDto);
                //Usuario
                content = content.replace("[[USUARIO_NOMBRE]]", clientNameDto);
                content = content.replace("[[USUARIO_DNI]]", clientDniDto);
                //Direccion del centro
                content = content.replace("[[FARMACIA_DIRECCION]]", centerAddressDto);
                //Paciente
                content = content.replace("[[PACIENTE_NOMBRE]]", patientNameDto);

                // The asset base URL lets relative links in the page resolve to files in the
                // assets folder.
                consentWebView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "UTF-8", null);

                // Sent only after the page is loaded; if the asset cannot be read, the stack trace
                // is printed and this request never starts.
                UserRequest request = new UserRequest();
                // Cached under the key "user".
                ConsentimientoInformadoActivity.this.spiceManager.execute(new CachedSpiceRequest<>(request, "user", -1L), new PersonLoadListener(ConsentimientoInformadoActivity.this));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError() {
            ConsentimientoInformadoActivity.this.hideLoading();
        }
    }
}
