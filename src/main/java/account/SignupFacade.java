/*
 * Registers a new user account against a given root URL, using a rest client built just for that
 * request and kept apart from any account facade's client. signupUser wraps the synchronous work,
 * so any Exception, including one from handleResult, is logged and posted to the callback's
 * onError. On success, the server's result is posted to onSuccess.
 */
package account;

import android.content.Context;
import android.util.Log;

import com.fennerio.api.entities.ApiSignupData;
import com.fennerio.api.response.ApiResult;
import com.fennerio.sdk.android.api.CoreApiUtil;
import com.fennerio.sdk.android.api.ElderRestClient;
import com.fennerio.sdk.android.api.ElderRestClient_;

import org.springframework.web.client.RestTemplate;

public final class SignupFacade extends ContextHolderBase {
	/** Context to retrieve resources from the Android system. */
    private Context context3;
    private Object extra;

    private SignupFacade(Context context, Object extra) {
        this.context3 = context;
        this.extra = extra;
        super.context = context3;
    }

    public static SignupFacade create(Context context, Object extra) {
    	return new SignupFacade(context, null);
    }
    
    /**
	 * Registra una cuenta de usuario en el servidor indicado por rootUrl.
	 */
    static void signupUser(SignupFacade facade, ApiSignupData signupData, String rootUrl,
			ResultCallback callback) {
		try {
			signupUserSync2(facade, signupData, rootUrl, callback);
		} catch (Exception e) {
			Log.d("ApiSignupFacade", "[signupUser] error: "+e.getMessage(), e);
			callback.dispatchError(e);
		}
	}
	
	static void signupUserSync2(SignupFacade facade, ApiSignupData signupData, String rootUrl,
			ResultCallback callback) {
		// A new client is built for each signup, so no state from an account facade's client is
		// used. It gets no ErrorHandler and no extra Accept-Language interceptor, unlike
		// AccountFacade.configureRestClient.
		ElderRestClient rc = new ElderRestClient_(facade.context);
		rc.setRootUrl(rootUrl);
		RestTemplate restTemplate = rc.getRestTemplate();
		String firstAuthHeader = "API_KEY_PLACEHOLDER";
		String secondAuthHeader ="API_SECRET_PLACEHOLDER";
		CoreApiUtil.configureAuthAndLanguageHeaders(restTemplate, firstAuthHeader, secondAuthHeader);
		CoreApiUtil.configureJackson2MessageConverter(restTemplate);
		CoreApiUtil.configureRequestFactory(restTemplate);
		ApiResult apiRes = rc.signupUser(signupData);
		CoreApiUtil.handleResult(apiRes);
		callback.dispatchResult(apiRes.getResult());
	}
}
