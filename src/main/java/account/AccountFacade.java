package account;

import android.text.TextUtils;
import android.util.Log;

import com.fennerio.api.entities.ApiAppConfig;
import com.fennerio.api.entities.ApiContact;
import com.fennerio.api.entities.ApiCustomHealthRecord;
import com.fennerio.api.entities.ApiDevice;
import com.fennerio.api.entities.ApiGcmInfo;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.api.entities.ApiLogbook;
import com.fennerio.api.entities.ApiMedication;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiSipInfo;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.api.response.ApiAssetResult;
import com.fennerio.api.response.ApiResult;
import com.fennerio.api.response.ApiResultMeta;
import com.fennerio.sdk.android.api.AcceptLanguageInterceptor;
import com.fennerio.sdk.android.api.CoreApiUtil;
import com.fennerio.sdk.android.api.ElderApiException;
import com.fennerio.sdk.android.api.ElderRestClient;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.FileCopyUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Account REST API client facade. The asynchronous calls are run as background tasks by
 * RestAccountFacade.
 */
abstract class AccountFacade {
	ElderRestClient restClient;
	String accountId;
	String accountToken;
	/** Base URL of the API requests. */
	String baseUrl;
	
	AccountFacade() {
	}
	
	/**
	 * Builds a multipart request with a "meta" part holding "{}" and a "file" part whose content
	 * type is guessed from the file name.
	 */
	private HttpEntity<MultiValueMap<String, Object>> buildUploadRequest(File f) {
		FileSystemResource fileResource = new FileSystemResource(f);
		LinkedMultiValueMap<String, Object> map = new LinkedMultiValueMap<String, Object>();
		map.add("meta", "{}");
		/* Obtengo el MediaType */
		HttpHeaders mpHeaders = new HttpHeaders();
		String filePath = f.getAbsolutePath();
		// The name is lowercased before guessing, so "SCAN.PDF" is matched the same as "scan.pdf".
		String mimeType = URLConnection.guessContentTypeFromName(filePath.toLowerCase());
		if(TextUtils.isEmpty(mimeType)) {
			String msg = "getRequestForFileUpload() - "+filePath;
			Log.d("ApiAccountFacade", msg);
			msg = "getRequestForFileUpload() - mimeType is empty";
			Log.d("ApiAccountFacade", msg);
			// Names with no known extension are sent as generic binary rather than failing.
			mimeType = "application/octet-stream";
		}
		Log.d("ApiAccountFacade", "getRequestForFileUpload() - "+mimeType);
		// The file's own type is set here so it can be copied into the file part's headers below.
		mpHeaders.setContentType(MediaType.parseMediaType(mimeType));
		/* Copia las cabeceras para la parte del fichero */
		LinkedMultiValueMap<String,String> fileMap = new LinkedMultiValueMap<String,String>();
		// Every header is copied, so the file part carries the guessed content type, not the
		// multipart one set afterwards.
		Set<Map.Entry<String, List<String>>> entrySet = mpHeaders.entrySet();
		for (Map.Entry<String, List<String>> me : entrySet) {
		  String headerName = me.getKey();
		  for (String value : me.getValue()) {
			  fileMap.add(headerName, value);
		  }
		}
		/* ...and finally we add the file to the map */
		map.add("file", new HttpEntity<FileSystemResource>(fileResource, fileMap));
		/* La peticion completa se envia como multipart/form-data */
		mpHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
		return new HttpEntity<MultiValueMap<String, Object>>(map, mpHeaders);
	}
	
	/**
	 * Uploads the file of a message of a conversation of the person.
	 * @return the result of the server.
	 */
	public String postMessageFile(String personId, String conversationId, String messageId, File f) {
		Map<String, Object> function1Params = new HashMap<String, Object>();
		function1Params.put("personId", personId);
		function1Params.put("conversationId", conversationId);
		function1Params.put("messageId", messageId);
		HttpEntity<MultiValueMap<String, Object>> requestEntity = this.buildUploadRequest(f);
		final RestTemplate restTemplate = this.restClient.getRestTemplate();
		// The braces are URI template variables filled from the params map by name; a missing key
		// makes the exchange fail before sending.
		String endPoint = this.baseUrl.concat("/v2/persons/{personId}/tele/conversations/{conversationId}/messages/{messageId}/postuploadmessage");
		ApiAssetResult apiRes = restTemplate.exchange(endPoint, HttpMethod.POST, requestEntity, ApiAssetResult.class, function1Params).getBody();
		
		// Called before reading the result, so a failed server result stops here instead of
		// returning its payload.
		CoreApiUtil.handleResult(apiRes);
		// The asset id is read as a String; another result type throws ClassCastException.
		String assetId = (String) apiRes.getResult();
		return assetId;
	}
	
	/**
	 * Uploads the informed consent file of the person.
	 * @return the result of the server.
	 */
	public String postInformedConsent(String personId, File f) {
		Map<String, Object> function1Params = new HashMap<String, Object>();
		function1Params.put("personId", personId);
		HttpEntity<MultiValueMap<String, Object>> requestEntity = this.buildUploadRequest(f);
		final RestTemplate restTemplate = this.restClient.getRestTemplate();
		String endPoint = this.baseUrl.concat("/v2/persons/{personId}/postuploadinformedconsent");
		ApiAssetResult apiRes = restTemplate.exchange(endPoint, HttpMethod.POST, requestEntity, ApiAssetResult.class, function1Params).getBody();
		
		CoreApiUtil.handleResult(apiRes);
		String assetId = (String) apiRes.getResult();
		return assetId;
	}
	
	/**
	 * Points the client at url and sets it up for the account token: Basic auth with the token as
	 * user, the language header, the JSON mapper, the request factory and the error handler.
	 */
	void configureRestClient(String token, String language, String url) {
		configureRestClient(token, "", language, url);
	}
	
	/**
	 * Same set-up with explicit Basic credentials, as used to link an account by user and
	 * password. A non-empty language overrides the system one in Accept-Language.
	 */
	void configureRestClient(String username, String password, String language, String url) {
		this.baseUrl = url;
		this.accountToken = username;
		this.restClient.setRootUrl(url);
		RestTemplate restTemplate = this.restClient.getRestTemplate();
		CoreApiUtil.configureAuthAndLanguageHeaders(restTemplate, username, password);
		if (!TextUtils.isEmpty(language)) {
			List<ClientHttpRequestInterceptor> interceptors =
					new ArrayList<ClientHttpRequestInterceptor>(restTemplate.getInterceptors());
			interceptors.add(new AcceptLanguageInterceptor(language));
			restTemplate.setInterceptors(interceptors);
		}
		CoreApiUtil.configureJackson2MessageConverter(restTemplate);
		CoreApiUtil.configureRequestFactory(restTemplate);
		restTemplate.setErrorHandler(new ErrorHandler());
	}
	
	/**
	 * Posts the multipart upload of f to endPoint (a template filled from params) and returns the
	 * asset id of the result.
	 */
	private String postUpload(String endPoint, Map<String, Object> params, File f) {
		HttpEntity<MultiValueMap<String, Object>> requestEntity = this.buildUploadRequest(f);
		final RestTemplate restTemplate = this.restClient.getRestTemplate();
		ApiAssetResult apiRes = restTemplate.exchange(this.baseUrl.concat(endPoint), HttpMethod.POST, requestEntity, ApiAssetResult.class, params).getBody();
		CoreApiUtil.handleResult(apiRes);
		return (String) apiRes.getResult();
	}
	
	/**
	 * Uploads a file as a new asset of the album of the person.
	 * @return the asset id given by the server.
	 */
	public String addAssetToAlbum2(String personId, String albumId, File f) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("personId", personId);
		params.put("albumId", albumId);
		return postUpload("/v2/persons/{personId}/albums/{albumId}/assets", params, f);
	}
	
	/**
	 * Uploads the photo of a contact of the person.
	 * @return the asset id given by the server.
	 */
	public String addContactPhoto(String personId, String contactId, File f) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("personId", personId);
		params.put("contactId", contactId);
		return postUpload("/v2/persons/{personId}/contacts/{contactId}/photo", params, f);
	}
	
	/**
	 * Uploads the image of a medication of the person.
	 * @return the medication as the server has it after the upload.
	 */
	public List<ApiMedication> uploadMedicationImage(String personId, String medicationId, File f) {
		ApiAssetResult apiRes = this.restClient.uploadMedicationImage(personId, medicationId, this.buildUploadRequest(f).getBody());
		CoreApiUtil.handleResult(apiRes);
		ApiResult<List<ApiMedication>> medRes = this.restClient.getPersonMedication(personId, medicationId);
		CoreApiUtil.handleResult(medRes);
		return medRes.getResult();
	}
	
	/*
	 * Asynchronous calls: each result (or error) is posted to the callback's thread.
	 */
	
	abstract void getCurrentUserAsync(ResultCallback<ApiUser> cb);
	
	abstract void getSipInfoAsync(String personId, ResultCallback<ApiSipInfo> cb);
	
	abstract void listUserContactsAsync(ResultCallback<List<ApiContact>> cb);
	
	/** Deletes the contact contactId of the person; the callback gets contactId back. */
	abstract void fetchAssetAsync(String personId, String contactId, ResultCallback<String> cb);
	
	abstract void listDevicesAsync(String personId, ResultCallback<List<ApiDevice>> cb);
	
	abstract void addPersonAsync(ApiPerson person, ResultCallback<ApiPerson> cb);

	abstract void addPersonAutoAsync(ApiPerson person, ResultCallback<ApiPerson> cb);
	
	abstract void updatePersonAsync(ApiPerson person, ResultCallback<ApiPerson> cb);
	
	abstract void addHealthRecordAsync(String personId, ApiHealthRecord record, String note, ResultCallback<ApiHealthRecord> cb);
	
	abstract void addCustomHealthRecordAsync(String personId, ApiCustomHealthRecord record, String note, ResultCallback<List<ApiCustomHealthRecord>> cb);
	
	abstract void addLogbookAsync(String personId, ApiLogbook logbook, ResultCallback<ApiLogbook> cb);
	
	/** deviceId is the ANDROID_ID the push registration is kept under. */
	abstract void registerGcmInfoAsync(String deviceId, ApiGcmInfo gcmInfo, ResultCallback<ApiGcmInfo> cb);
	
	abstract void updateAppConfigsAsync(String personId, ApiAppConfig config, ResultCallback<Map<String, ApiAppConfig>> cb);
	
	/**
	 * Turns any HTTP error response into an ElderApiException carrying the server's meta when the
	 * body parses as an ApiResult.
	 */
	private final class ErrorHandler extends DefaultResponseErrorHandler {
		private ObjectMapper mapper = new ObjectMapper();
		
		@Override
		public void handleError(ClientHttpResponse response) throws IOException {
			HttpStatus responseStatus = response.getStatusCode();
			HttpHeaders responseHeaders = response.getHeaders();
			MediaType contentType = responseHeaders.getContentType();
			// Read for the body's charset but not used further below.
			Charset contentCharset = (contentType != null ? contentType.getCharSet() : null);
			byte[] body;
			try {
				InputStream inputStream = response.getBody();
				body = (inputStream != null ? FileCopyUtils.copyToByteArray(inputStream) : new byte[0]);
			}
			catch (IOException ex) {
				// An unreadable body is treated as empty, which then falls through to the
				// status-based meta.
				body = new byte[0];
			}
			Log.d("ApiAccountFacade", "handleError() - body length: "+body.length);
			
			ApiResultMeta meta = null;
			try {
				ApiResult apiResult = this.mapper.readValue(body, ApiResult.class);
				meta = apiResult.getMeta();
			} catch (Exception e) {
				Log.e("ApiAccountFacade","handleError() - Error al procesar como JSON la respuesta del servidor. Error:", e);
				// Fallback meta built from the HTTP status code and reason text when the body is
				// not a JSON ApiResult.
				meta = new ApiResultMeta();
				meta.setStatus(responseStatus.value());
				meta.setMessage(response.getStatusText());
			}
			throw new ElderApiException(meta);
		}
	}
}
