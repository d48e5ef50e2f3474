/*
 * Turns the outcome of a request into UI feedback for an ActivityHost. Every handler except the
 * two empty ones first hides the host's loading indicator; success then goes to the subclass's
 * onResult, while failures become dialogs or toasts. API errors are sorted by HTTP status, with
 * form validation errors listed line by line. Unexpected failures are also logged and recorded
 * with Crashlytics, and the host's context is read once in the constructor and reused for every
 * message.
 */
package app.listener;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.apps.actuaciones.ActionUtils;
import com.fennerio.admin.utils.DialogHelper;
import com.fennerio.api.response.ApiResultMeta;
import com.fennerio.api.response.ApiValidationError;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.api.ElderApiException;
import com.fennerio.sdk.android.spice.SpiceRequestListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.springframework.http.HttpStatus;
import app.text.StringHelper;

import java.util.List;

public abstract class BaseRequestListener<T> extends SpiceRequestListener<T> {

    private static final String TAG = "BaseRequestListener";
    private ActivityHost elderManagerActivity;
    private Context context;

    public BaseRequestListener(ActivityHost elderManagerActivity) {
        this.elderManagerActivity = elderManagerActivity;
        // The context is fetched once here, so the host must already supply it when the listener
        // is built.
        this.context = elderManagerActivity.getContext();
    }

    /**
     * Ejecuta el callback de resultado exitoso.
     */
    public abstract void onResult(T result);

    /**
     * Shared by the fallback branch of onApiError and by onUnexpectedError; it always shows fixed
     * text, never the exception's message, which only reaches the logs.
     */
    private void showUnexpectedError(Throwable exception) {
        String title = "¡Opps! Algo no ha ido bien";
        String message = "Se ha producido un error inesperado al completar la operación. No te" +
            " preocupes, la incidencia ha sido notificada al departamento técnico y será" +
            " corregida lo antes posible.\nPuede volver intentarlo pasados unos instantes por si" +
            " se trata de una contingencia de temporal.";
        DialogHelper.showSingleButtonDialog(context, title, message);
    }

    @Override
    protected void onApiError(ElderApiException exception) {
        Log.e(TAG,"onApiError() - Error de API:", exception);
        elderManagerActivity.hideLoading();

        ApiResultMeta resultMeta = exception.getMeta();
        // Maps the numeric status to an enum; the switch below needs a non-null value. A status
        // with no constant is handled as an unexpected server error.
        HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
        try {
            status = HttpStatus.valueOf(resultMeta.getStatus());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Unknown http status: " + resultMeta.getStatus(), e);
        }

        // Only BAD_REQUEST has its own case; every other status goes through default, which checks
        // the status series first and then the API error code.
        switch (status) {
            case BAD_REQUEST:
                // error de formulario
                StringBuilder errorMessage = new StringBuilder();
                // Example: message "Invalid data" with errors "name required" and "age too low"
                // gives "Invalid data\n\n* name required\n* age too low\n".
                errorMessage.append(resultMeta.getMessage());
                errorMessage.append("\n\n");

                List<ApiValidationError> errors =  resultMeta.getValidationErrors();
                // A null or empty list leaves only the message followed by a blank line.
                if (errors != null && errors.size() > 0) {
                    for (ApiValidationError err : errors) {
                        errorMessage.append("* ");
                        errorMessage.append(err.getMessage());
                        errorMessage.append("\n");
                    }
                }
                DialogHelper.showSingleButtonDialog(context, context.getString(R.string.datos_no_validos),
                    errorMessage.toString());
                break;
            default:
                // When ActionUtils matches ordinal 4 against the status's series, the reason and
                // code go into a long toast and the break ends handling; a null code is printed as
                // "[null]". Otherwise control continues to the code check below.
                if (ActionUtils.matchesOrdinal(4, ActionUtils.httpSeriesOf(status))) {
                    // error de cliente: se muestra el motivo devuelto por la API
                    Toast.makeText(context, "No ha sido posible completar la operación." +
                        "\n\nMotivo: " + resultMeta.getMessage() +
                        " [" + resultMeta.getCode()+ "]",
                        Toast.LENGTH_LONG).show();
                    break;
                }

                // Defaults to -1 when the meta has no code, which avoids unboxing a null Integer
                // and sends such errors to the unexpected branch.
                int errorCode = -1;
                if (exception.getMeta().getCode() != null) {
                    errorCode = exception.getMeta().getCode();
                }

                // Code 10302 shows the API's own message under the warning title with no
                // Crashlytics report; any other code is treated as unexpected.
                if (errorCode == 10302) {
                    DialogHelper.showSingleButtonDialog(context,
                        context.getResources().getString(R.string.titulo_dialogo_aviso), //titulo
                        resultMeta.getMessage()  // mensaje
                        );

                } else {
                    // otro tipo de error inesperado
                    showUnexpectedError(exception);
                    // Writes a breadcrumb with the exception message, then records the exception
                    // itself.
                    FirebaseCrashlytics.getInstance().log(
                        StringHelper.newBuilder("Unexpected ApiError on Brightmoor Console App: ")
                            .append(exception.getMessage()).toString());
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
        }
    }

    @Override
    protected void onError() {

    }

    @Override
    protected void onUnexpectedError(Throwable exception) {
        Log.e(TAG,"onUnexpectedError() - Error inesperado: ", exception);
        elderManagerActivity.hideLoading();
        // error inesperado genérico
        showUnexpectedError(exception);
        FirebaseCrashlytics.getInstance().log(StringHelper.newBuilder(
            "Unexpected SpiceException on Brightmoor Console App: ").append(exception.getMessage())
            .toString());
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    @Override
    protected void onRequestCancelledError() {

    }

    @Override
    protected void onNoNetworkError() {
        // Like the other handlers this one hides the loading indicator.
        elderManagerActivity.hideLoading();
        // A missing connection only gets a toast, with nothing logged, unlike onNetworkError.
        Toast.makeText(context, context.getString(R.string.no_hay_conexion_a_internet),
            Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onNetworkError(Throwable t) {
        Log.e(TAG,"onNetworkError() - Error de red: ", t);
        elderManagerActivity.hideLoading();
        DialogHelper.showSingleButtonDialog(context, "Network error", "Error de red");
    }

    @Override
    public void onRequestSuccess(T result) {
        // Loading is hidden before onResult runs, so a subclass that starts another request from
        // onResult can show loading again without it being cleared afterwards.
        elderManagerActivity.hideLoading();
        onResult(result);
    }
}
