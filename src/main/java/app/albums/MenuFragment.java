/*
 * Drives the side menu: quick-action buttons and an operations list chosen from session flags, a
 * watch-call action, and a photo upload flow. updateQuickActions reads SessionManager to decide
 * which buttons show, and refills operationsList from operationsProvider. The upload runs from
 * startPhotoPicker to onActivityResult and on to onImageSelected, which requests the photo album
 * list. showAlbumPicker then offers the local albums in a dialog, AlbumSelectListener sends the
 * file, and PhotoUploadCallback deletes the temporary files and announces success by local
 * broadcast. The dependency and view fields are not assigned here, so a subclass must fill them
 * before onStart and updateQuickActions run.
 */
package app.albums;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adapters2.MenuAdapter;
import app.listener.BaseRequestListener;
import logging.AppLogger;
import app.picker.ImageError;
import app.picker.ImagePicker;
import app.picker.ImagePickerListener;
import app.picker.ImageResult;
import app.request.AlbumListRequest;
import app.request.LastTrackingRequest;
import session.SessionManager;
import app.source.EndpointSource;
import app.sync.HealthEntry;
import app.text.StringHelper;
import normebex.AlbumList;
import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.ElderAdminActivity;
import com.fennerio.admin.utils.DialogHelper;
import com.fennerio.api.entities.ApiAlbum;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.api.entities.devices.ApiDeviceTrack;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.api.ElderApiException;
import com.fennerio.sdk.android.spice.ElderSpiceManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ----------------------------------------------------------------------------
 * Fragmento del menu lateral; notifica sus sucesos a la actividad.
 * ----------------------------------------------------------------------------
 */
public class MenuFragment extends Fragment
        implements ImagePickerListener {
    /**
     * ----------------------------------------------------------------------------
     * Contexto general de actividad
     * ----------------------------------------------------------------------------
     */
    Context context;
    /**
     * ----------------------------------------------------------------------------
     * Componente listener - Listener de los sucesos del menu lateral
     * ----------------------------------------------------------------------------
     */
    MenuListener listener;
    /**
     * ----------------------------------------------------------------------------
     * Componente de sesion - Sesion de usuario en la aplicacion.
     * ----------------------------------------------------------------------------
     */
    SessionManager sessionManager;
    /**
     * Supplies the HealthEntry array for operationsList; both updateQuickActions and
     * reloadMenuOperations read it again on every call.
     */
    EndpointSource operationsProvider;
    /**
     * ----------------------------------------------------------------------------
     * Vista - Cabecera de usuario
     * ----------------------------------------------------------------------------
     */
    TextView userNameView;
    /**
     * ----------------------------------------------------------------------------
     * Vista - Contenedor de acciones rapidas
     * ----------------------------------------------------------------------------
     */
    LinearLayout quickActionsContainer;
    /**
     * ----------------------------------------------------------------------------
     * Vista - Opcion rapida - Salud
     * ----------------------------------------------------------------------------
     */
    View healthButton;
    /**
     * ----------------------------------------------------------------------------
     * Vista - Opcion rapida - Calendario
     * ----------------------------------------------------------------------------
     */
    View calendarButton;
    /**
     * ----------------------------------------------------------------------------
     * Vista - Opcion rapida - Llamada
     * ----------------------------------------------------------------------------
     */
    View callButton;
    /**
     * ----------------------------------------------------------------------------
     * Vista - Opcion rapida - Llamar al reloj
     * ----------------------------------------------------------------------------
     */
    View callWatchButton;
    /**
     * ----------------------------------------------------------------------------
     * Vista - Opcion rapida - Cargar una imagen para subir a un album
     * ----------------------------------------------------------------------------
     */
    View picUploadButton;
    /**
     * ----------------------------------------------------------------------------
     * Vista - Listado de opciones de menu
     * ----------------------------------------------------------------------------
     */
    public ListView operationsList;
    /**
     * ----------------------------------------------------------------------------
     * Componente de peticiones - Manager de peticiones
     * ----------------------------------------------------------------------------
     */
    ElderSpiceManager requestManager;
    /**
     * ----------------------------------------------------------------------------
     * Componente Dialog - Dialogo de seleccion de album
     * ----------------------------------------------------------------------------
     */
    AlertDialog albumDialog;
    /**
     * ----------------------------------------------------------------------------
     * Acciones menu - Variables
     * ----------------------------------------------------------------------------
     */
    boolean showSyncAction = false;
    /**
     * Every updateQuickActions call overwrites these flags from the current session state, so the
     * initial false values hold only until that first call.
     */
    boolean showAlertsAction = false;
    boolean showHealthAction = false;
    boolean showPicUpload = false;
    /**
     * ----------------------------------------------------------------------------
     * Componente de imagenes - Picker de imagenes
     * ----------------------------------------------------------------------------
     */
    private ImagePicker photoPicker;
    /**
     * ----------------------------------------------------------------------------
     * Componente de ficheros - Path del fichero temporal de fotografia
     * ----------------------------------------------------------------------------
     */
    private String photoPath;
    /**
     * ----------------------------------------------------------------------------
     * Componente Dialog - Dialogo de progreso
     * ----------------------------------------------------------------------------
     */
    private ProgressDialog progressDialog;
    /**
     * ----------------------------------------------------------------------------
     * Variables auxiliares - Indica que se ha subido una fotografia
     * ----------------------------------------------------------------------------
     */
    private static boolean uploadPending = false;
    /**
     * ----------------------------------------------------------------------------
     * Variables auxiliares - Directorio temporal para las fotos
     * ----------------------------------------------------------------------------
     */
    private String tempImageDir = "temp/kw_images";
    /**
     * ----------------------------------------------------------------------------
     * Variables auxiliares - Number de acciones rapidas en el menu
     * ----------------------------------------------------------------------------
     */
    private int quickActionsCount = 0;
    /**
     * ----------------------------------------------------------------------------
     * Variables auxiliares - Operaciones de menu disponibles
     * ----------------------------------------------------------------------------
     */
    HealthEntry[] menuOperations;

    /**
     * A visible view gets VISIBLE and a hidden one gets GONE, so a hidden quick action takes no
     * room in the weighted container.
     */
    private void setVisibleAnimated(final boolean aVisible, final View aView) {
        if (aVisible) {
            aView.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                // Se espera a que la vista tenga layout
                final ViewTreeObserver vto = aView.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        aView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }

        } else {
            aView.setVisibility(View.GONE);
        }
    }

    void updateQuickActions() {
        // The user name line appears only while the session reports a pending-upload count above
        // zero; zero or less hides it.
        long uploads = sessionManager.getPendingUploads();
        if (uploads > 0) {
            userNameView.setVisibility(View.VISIBLE);
            userNameView.setText(sessionManager.getUserName());
        } else {
            userNameView.setVisibility(View.GONE);
        }

        // Actualizamos las acciones existentes
        quickActionsCount = 0;
        quickActionsContainer.setVisibility(View.VISIBLE);
        // Sync shows only when it is available and not already active. Health shows only when it
        // is available but not yet configured. Alerts and picture upload each follow a single
        // session flag.
        showSyncAction = sessionManager.isSyncAvailable() && !sessionManager.isSyncActive();

        showAlertsAction = sessionManager.isAlertsEnabled();
        showHealthAction = sessionManager.isHealthAvailable() && !sessionManager.isHealthConfigured();
        showPicUpload = sessionManager.isPicUploadAllowed();
        // Actualizamos los contadores de botones de accion rapida
        quickActionsCount = showSyncAction ? quickActionsCount + 1 : quickActionsCount;
        // Each true flag adds one: sync plus picture upload gives 2, all four give 4, and none
        // gives 0, which hides the container on the next line.
        quickActionsCount = showAlertsAction ? quickActionsCount + 1 : quickActionsCount;
        quickActionsCount = showHealthAction ? quickActionsCount + 1 : quickActionsCount;
        quickActionsCount = showPicUpload ? quickActionsCount + 1 : quickActionsCount;

        AppLogger.info("mQuickActionsCount " + quickActionsCount);
        // Se actualizan las acciones rapidas
        quickActionsContainer.setVisibility(quickActionsCount != 0 ? View.VISIBLE : View.GONE);
        // The weight sum never drops below 3. With one or two buttons showing, weighted children
        // keep the width they would have among three instead of stretching across the row; with
        // four showing, the sum is 4.
        quickActionsContainer.setWeightSum(quickActionsCount < 3 ? (float) 3.f : (float) quickActionsCount);
        // Flags map to buttons in this order: health to healthButton, pic upload to
        // picUploadButton, alerts to calendarButton and sync to callButton. callWatchButton is
        // always hidden here.
        setVisibleAnimated(showHealthAction, healthButton);
        setVisibleAnimated(showPicUpload, picUploadButton);
        setVisibleAnimated(showAlertsAction, calendarButton);
        setVisibleAnimated(showSyncAction, callButton);
        setVisibleAnimated(false, callWatchButton);

        // Se generan los menu items disponibles
        menuOperations = operationsProvider.getRoutes();
        // A fresh adapter and a fresh ItemClickHandler are set on every call. Unlike
        // reloadMenuOperations, this list keeps every route that getRoutes returns.
        operationsList.setAdapter(new MenuAdapter(context, menuOperations));
        operationsList.setOnItemClickListener(new ItemClickHandler(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            // Cancelled results never get here, and only codes 291 and 294 go to the picker. When
            // photoPicker is null, for instance after the fragment was recreated while the picker
            // activity was open, a new picker is built with the same code and directory. It is
            // given the photoPath saved by startPhotoPicker before the result is handled.
            if (requestCode == 291 ||
                    requestCode == 294) {
                if (photoPicker == null) {
                    photoPicker = new ImagePicker(this, 291, tempImageDir, true);
                    photoPicker.setListener(this);
                    photoPicker.setImagePath(photoPath);
                }
                photoPicker.handleActivityResult(requestCode, data);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // The host activity must implement MenuListener. Otherwise attaching fails with a
        // ClassCastException whose message carries the activity's toString.
        try {
            this.listener = (MenuListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSlidingMenuItemSelectedListener");
        }
    }

    /**
     * requestManager must already be assigned, and context is set by onAttach. Each start here is
     * paired with shouldStop in onStop.
     */
    @Override
    public void onStart() {
        requestManager.start(context);
        super.onStart();
    }

    @Override
    public void onStop() {
        requestManager.shouldStop();
        super.onStop();
    }

    /**
     * ----------------------------------------------------------------------------
     * Metodo - Obtiene el telefono del reloj y abre el marcador, como proceso
     * asincrono.
     * ----------------------------------------------------------------------------
     */
    protected void callWatch() {
        // The user cannot cancel the dialog, so it stays on screen until onResult or onError
        // dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.esperando_respuesta));
        progressDialog.show();
        // The session's user id serves as the identifier for the last-tracking request.
        final String requestId = String.valueOf(sessionManager.getUserId());
        LastTrackingRequest lastTrackingRequest = new LastTrackingRequest(requestId);
        BaseRequestListener responseListener = new BaseRequestListener((ActivityHost) getActivity()) {
            @Override
            public void onResult(Object result) {
                String phoneNumber = "";
                ApiDeviceTrack location = (ApiDeviceTrack) result;
                progressDialog.dismiss();
                if (location != null) {
                    // The number is read from the record's data map under the key phoneNumber. A
                    // null record, a null or empty map, or a missing key leaves it empty, which
                    // leads to the toast instead of the dialer.
                    if (location.getData() != null && location.getData().size() > 0) {
                        phoneNumber = location.getData().get("phoneNumber");
                    }
                }
                if (!TextUtils.isEmpty(phoneNumber)) {
                    try {
                        // A plus sign is put in front, so a stored 123456 dials +123456.
                        // ACTION_DIAL opens the dialer with the number filled in rather than
                        // placing the call.
                        String uri = "tel:" + "+" + phoneNumber;
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(uri));
                        startActivity(intent);
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                } else {
                    Toast.makeText(context, "No ha sido posible contactar con el reloj", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onError() {
                super.onError();
                progressDialog.dismiss();
            }
        };
        // A cached tracking record under the request's key is accepted if it is younger than
        // 604800000 ms, which is seven days.
        requestManager.execute(lastTrackingRequest, lastTrackingRequest.getCacheKey(), 604800000L,
                responseListener);
    }


    // ------------------------------------------------------
    // IMPLEMENTACION DEL PHOTO PICKER
    // ------------------------------------------------------

    /**
     * ----------------------------------------------------------------------------
     * Evento - Accion al seleccionar el boton de subir una foto.
     * Lanza el Picker de imagenes.
     * ----------------------------------------------------------------------------
     */
    public void startPhotoPicker() {
        // Each tap replaces any previous picker with a new one. photoPath is copied after start()
        // so that onActivityResult can rebuild a picker from it. If start() throws, the exception
        // is only printed and photoPath keeps its previous value.
        photoPicker = new ImagePicker(this, 291, tempImageDir, true);
        photoPicker.setListener(this);
        // Se guarda el path de la imagen
        try {
            photoPicker.start();
            photoPath = photoPicker.getImagePath();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPickerEvent(ImageError imageEvent) {

    }

    @Override
    public void onPickerError(String message) {

    }

    @Override
    public void onImageSelected(final ImageResult result) {
        // The work is posted to the UI thread because it touches the progress indicator, toasts
        // and the album dialog.
        MenuFragment.this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AppLogger.debug("Preparing for upload: " + result.getPath());

                try {
                    if (result != null) {
                        final String path = result.getPath();
                        AppLogger.info("file path: " + path);
                        // Activamos la progress bar
                        getActivity().setProgressBarIndeterminateVisibility(true);
                        // Obtenemos la lista de albums para luego mostrarla en un dialog
                        AlbumListRequest foo = new AlbumListRequest(sessionManager.getUserId(), ApiAlbum.Type.PHOTO);
                        RequestListener pl = new RequestListener() {

                            @Override
                            public void onRequestFailure(SpiceException exception) {
                                AppLogger.warn("doInBackground() - Error al cargar la lista de albumes de fotos. Error:", exception);
                                // Desactivamos la progress bar
                                getActivity().setProgressBarIndeterminateVisibility(false);
                                // The toast adds the most specific message available: the API
                                // error's meta message for an ElderApiException, otherwise the
                                // cause's own message, otherwise nothing.
                                String message = "";
                                Throwable cause = exception.getCause();
                                if (cause instanceof ElderApiException) {
                                    message = ((ElderApiException) cause).getMeta().getMessage();
                                } else if (cause != null) {
                                    message = cause.getMessage();
                                }
                                Toast.makeText(context, getString(R.string.error_loading_albums_list) +
                                        message, Toast.LENGTH_LONG).show();
                            }


                            @Override
                            public void onRequestSuccess(Object response) {
                                AlbumList albums = (AlbumList) response;
                                // Desactivamos la progress bar
                                getActivity().setProgressBarIndeterminateVisibility(false);
                                // A null or empty album list only shows a toast. A non-empty list
                                // still goes through showAlbumPicker's filter for local albums,
                                // which can leave nothing to pick.
                                if (albums != null && albums.size() > 0) {
                                    showAlbumPicker(MenuFragment.this, albums, path);
                                } else {
                                    Toast.makeText(context,
                                            getString(R.string.error_no_album), Toast.LENGTH_LONG).show();
                                }
                            }
                        };

                        // The album list may come from cache if it was fetched within the last
                        // 60000 ms (one minute).
                        requestManager.execute(foo, foo.getCacheKey(), 60000L, pl);
                    }
                } catch (Exception e1) {
                    // Any exception while preparing the request is only logged; the user sees no
                    // message.
                    AppLogger.error("onResultGalleryImage() - Error", e1);
                }
            }
        });

    }

    /**
     * Muestra un dialogo para elegir el album local al que subir la foto
     *
     * @param albums albumes disponibles
     */
    static void showAlbumPicker(MenuFragment menuFragment, List albums, String aPhotoPath) {


        // albums2 and matches are filled together, so dialog row i names element i of albums2.
        // AlbumSelectListener depends on this to map a tapped position to its target album. Albums
        // whose origin is not LOCAL are left out, and if none remain an error dialog is shown
        // instead.
        List<ApiAlbum> albums2 = new ArrayList<ApiAlbum>();
        List<String> matches = new ArrayList<String>();
        for (ApiAlbum album : (List<ApiAlbum>) albums) {
            if (ApiAlbum.Origin.LOCAL.equals(album.getOrigin())) {
                albums2.add(album);
                matches.add(album.getName());
            }
        }

        if (albums2.size() > 0) {


            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    menuFragment.getActivity());

            LayoutInflater inflater = menuFragment.getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.manager_albums_alert_dialog, null);
            ListView list = (ListView) dialogView.findViewById(R.id.items);
            TextView menuLabel = (TextView) dialogView.findViewById(R.id.title);
            menuLabel.setText(menuFragment.getString(R.string.seleccionar_album));
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    menuFragment.getActivity(),
                    R.layout.manager_aler_dialog_row, matches);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AlbumSelectListener(menuFragment, albums2,
                    aPhotoPath));


            alertDialogBuilder.setView(dialogView);

            //devolver la referencia al dialog porque luego se requiere para ocultarlo
            menuFragment.albumDialog = alertDialogBuilder.create();
            menuFragment.albumDialog.setCanceledOnTouchOutside(true);

            // The window attributes object is changed in place before show. Gravity TOP with
            // verticalMargin 0.15 places the dialog about 15% of the available height below the
            // top edge.
            WindowManager.LayoutParams wmlp = menuFragment.albumDialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.TOP;
            wmlp.verticalMargin = 0.15f;


            menuFragment.albumDialog.show();

        } else {
            DialogHelper.showSingleButtonDialog(menuFragment.context, menuFragment.getString(R.string.error_subida_title),
                    menuFragment.getString(R.string.error_subida_msg));
        }

    }


    /**
     * AlbumSelectListener creates one instance per upload. Both outcomes turn off the progress
     * indicator and delete the temporary directory under the external storage root, for example
     * root/temp/kw_images.
     */
    class PhotoUploadCallback implements RequestListener {
        @Override
        public void onRequestFailure(SpiceException arg0) {
            MenuFragment.this.getActivity().setProgressBarIndeterminateVisibility(false);
            AppLogger.error("onError() - Error durante la subida de una foto. Error: ", arg0);
            // The failure toast adds the exception's own message after the localized prefix.
            Toast.makeText(context, getString(R.string.error_subida_foto) +
                    arg0.getMessage(), Toast.LENGTH_LONG).show();
            // Borramos el directorio
            AppLogger.debug("Borrando datos temporales...");
            File tempDir = new File(Environment.getExternalStorageDirectory() + "/" + tempImageDir);
            if (tempDir.exists()) {
                deleteRecursive(tempDir);
            }
        }


        @Override
        public void onRequestSuccess(Object result) {
            AppLogger.info(StringHelper.concat2("onSuccess() - Foto subida satisfactoriamente: ", (String) result));
            Toast.makeText(context, getString(R.string.envio_completado), Toast.LENGTH_LONG).show();
            // Desactivamos la progress bar
            MenuFragment.this.getActivity().setProgressBarIndeterminateVisibility(false);

            // Success sets the static flag that isUploadPending reads, then sends a local
            // broadcast whose action is the literal string Constantes.ACTION_ALBUMS_UPDATED; a
            // receiver must register that exact string.
            MenuFragment.setUploadPending(true);
            // Enviamos un Broadcast para decir que hubo cambios en los albumes
            Intent i1 = new Intent("Constantes.ACTION_ALBUMS_UPDATED");
            broadcastIntent(MenuFragment.this, i1);

            // Borramos el directorio
            AppLogger.debug("Borrando datos temporales...");
            File tempDir = new File(Environment.getExternalStorageDirectory() + "/" + tempImageDir);
            if (tempDir.exists()) {
                deleteRecursive(tempDir);
            }
        }
    }

    /**
     * Deletes depth first, children before their parent, because File.delete fails on a non-empty
     * directory. The boolean results of delete are ignored, so anything that cannot be removed is
     * left in place without notice.
     */
    void deleteRecursive(File file) {
        // 1. check if it is a directory
        if (file.isDirectory()) {
            // get all the children
            // notice the array here is a File array
            File[] files = file.listFiles();
            // recursively call for all child
            for (File f : files) {
                // recursive Method OP
                deleteRecursive(f);
            }
        }
        // loop terminates only for a files
        // now we will be able to delete it.
        file.delete();
    }

    // ------------------------------------------------------
    // FIN: IMPLEMENTACION DEL PHOTO PICKER
    // ------------------------------------------------------

    public void reloadMenuOperations() {
        // Any failure while reading routes or setting the adapter is logged, and the list keeps
        // its current adapter.
        try {
            menuOperations = operationsProvider.getRoutes();

            // Se excluye la operacion 115 cuando el usuario tiene una sola persona
            try {
                // The nested try keeps a failed user lookup from skipping the adapter update. The
                // failure is reported to Crashlytics and the unfiltered routes are shown.
                if (getActivity() instanceof ElderAdminActivity) {
                    ApiUser user = ((ElderAdminActivity) getActivity()).getApiUser();
                    if (user != null && user.getPersons().size() == 1) {
                        List<HealthEntry> remains = new ArrayList<HealthEntry>();
                        for (HealthEntry item : menuOperations) {
                            // Entries keep their original order. Only those whose order value is
                            // 115 are dropped, and only when the user has exactly one person.
                            if (item.getOrder() != 115) {
                                remains.add(item);
                            }
                        }
                        menuOperations = remains.toArray(new HealthEntry[0]);
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            operationsList.setAdapter(new MenuAdapter(context, menuOperations));

        } catch (Exception e) {
            AppLogger.logError(e, "reloadMenuOperationsAdapter");
        }
    }

    /* ---------------------------- */
    // STATIC METHODS
    /* ---------------------------- */

    /**
     * Sends broadcast events
     *
     * @param intent broadcast intent
     */
    static void broadcastIntent(MenuFragment menuFragment, Intent intent) {
        AppLogger.debug("Broadcasting - " + intent.getAction());
        // LocalBroadcastManager delivers only within this process. It is obtained from the
        // fragment's context, so the fragment must already be attached.
        LocalBroadcastManager.getInstance(menuFragment.context).sendBroadcast(intent);
    }

    /**
     * uploadPending is static, so every MenuFragment instance shares it and it outlives any one of
     * them; PhotoUploadCallback sets it to true after a successful upload.
     */
    public static boolean isUploadPending() {
        return (uploadPending);
    }

    public static void setUploadPending(boolean value) {
        uploadPending = value;
    }

    /**
     * The host activity implements these callbacks. SlidingMenuFragment passes 104 from the health
     * button and 112 from the calendar button to onActionSelected, and calls onCallAction from the
     * call button.
     */
    public interface MenuListener {
        /**
         * Callback for when an item has been selected.
         */
        public void onActionSelected(final int operation);

        public void onCallAction();
    }
}
