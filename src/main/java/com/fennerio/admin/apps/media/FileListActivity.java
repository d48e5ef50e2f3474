/*
 * Shows the files of one media album in a list, opens a tapped file in another app, and uploads a
 * music or video file the user picks. initialize reads the album type, file URLs and display names
 * from the launching intent, and onItemClick maps a tapped row to the URL at the same index in
 * files. The add menu items check storage permission and start a MediaStore picker.
 * onActivityResult turns the picked item into a file path, checks its extension and queues a
 * FileUploadRequest through spiceManager. On success, UploadListener appends the file to both
 * lists and rebuilds the adapter.
 */
package com.fennerio.admin.apps.media;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import broadcast.LocalBroadcast;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.api.entities.ApiAlbum;
import com.fennerio.manager.R;

import com.octo.android.robospice.persistence.exception.SpiceException;
import app.picker.ImageError;
import app.picker.ImagePickerListener;
import app.picker.ImageResult;
import com.octo.android.robospice.request.listener.RequestListener;
import app.albums.MenuFragment;
import app.request.FileUploadRequest;
import session.SessionManager;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * The buffering and completion callbacks are empty, and the picker callbacks only log or do
 * nothing, so these interfaces add little behaviour beyond onPrepared and onItemClick.
 */
public class FileListActivity extends ElderBaseActivity implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		ImagePickerListener, AdapterView.OnItemClickListener {

	public final static int DEFAULT_VALUE = 0;

	private ListView filesListView;

	/**
	 * URLs or paths indexed by list row: onItemClick reads files[index], so this array must stay
	 * in step with names, which backs the adapter.
	 */
	private String[] files;
	private ArrayList<String> names = new ArrayList<String>();

	private int albumId;

	private String albumType;

	private MediaPlayer mediaPlayer;

	/**
	 * Set in onActivityResult just before an upload starts; UploadListener copies both values when
	 * it is constructed.
	 */
	private String fileUrl;

	private String fileName;

	/**
	 * Assigned by FileListActivity_ before super.onCreate runs, and supplies the token for each
	 * upload request.
	 */
	SessionManager requestFactory;

	/**
	 * Runs once the content view is set, so findViewById can find the list. Any exception is
	 * logged and swallowed, which can leave fields such as mediaPlayer null; when the intent has
	 * no extras, mediaPlayer is never created.
	 */
	void initialize() {

		try {

			// reset the VM policy to its defaults
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

			filesListView = (ListView) findViewById(R.id.filesListView);
			filesListView.setOnItemClickListener(this);

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			// read the album data from the intent
			Bundle extras = getIntent().getExtras();
			if (extras != null) {

				albumType = extras.getString("albumType");
				files = extras.getStringArray("files");

				// A null or unmatched albumType gets the videos title, because equalsIgnoreCase
				// returns false for null.
				String typeText = getString(
						ApiAlbum.Type.MUSIC.toString().equalsIgnoreCase(albumType) ? R.string.musica
								: R.string.videos);
				getSupportActionBar().setTitle(typeText);

				// try to load data from bundle
				if (extras.getStringArrayList("names") != null) {
					names = extras.getStringArrayList("names");
					ArrayAdapter<String> filesAdapter = new ArrayAdapter<String>(
							FileListActivity.this, android.R.layout.simple_list_item_1, names);
					filesListView.setAdapter(filesAdapter);
				}

				// A missing albumId becomes 0, which is still sent as "0" with any upload.
				albumId = extras.getInt("albumId", 0);

				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			}

		} catch (Exception e) {
			Log.e("FileListActivity", "onDestroy() - unable to start filelistActivity", e);
		}
	}

	private String getFileExtension(String extension) {

		if (extension.indexOf("?") > -1) {
			extension = extension.substring(0, extension.indexOf("?"));
		}
		if (extension.lastIndexOf(".") == -1) {
			return null;
		}
		extension = extension.substring(extension.lastIndexOf(".") + 1);

		if (extension.indexOf("%") > -1) {
			extension = extension.substring(0, extension.indexOf("%"));
		}
		if (extension.indexOf("/") > -1) {
			extension = extension.substring(0, extension.indexOf("/"));
		}
		return extension.toLowerCase();
	}

	// returns a copy of the array with the value appended at the end
	private static String[] createAppendArg(String[] array, String value) {
		String[] result;
		// A null array yields a one-element array, so the first upload into an album with no files
		// extra still works. For example, ["a","b"] plus "c" gives ["a","b","c"].
		if (array != null) {
			result = new String[array.length + 1];
			System.arraycopy(array, 0, result, 0, array.length);
			result[array.length] = value;
		} else {
			result = new String[] { value };
		}
		return result;
	}

	/**
	 * A new instance is created for each upload in onActivityResult after fileUrl and fileName are
	 * set. Both callbacks hide the progress indicator.
	 */
	private class UploadListener implements RequestListener {

		// the URL and name of the file this request uploads, taken when the request starts
		private final String uploadUrl = fileUrl;
		private final String uploadName = fileName;

		@Override
		public void onRequestFailure(SpiceException error) {

			setProgressBarIndeterminateVisibility(false);

			Log.e("FileListActivity", "onError() - Error durante la subida de un archivo. Error: ", error);

			// Prefers the cause's message when it has text; otherwise it falls back to the
			// SpiceException's own message.
			if (error.getCause() != null && !TextUtils.isEmpty(error.getCause().getMessage())) {
				Toast.makeText(
						FileListActivity.this,
						getString(R.string.error_subida_archivo) + " "
								+ error.getCause().getMessage(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(
						FileListActivity.this,
						getString(R.string.error_subida_archivo) + " " + error.getMessage(),
						Toast.LENGTH_LONG).show();
			}

		}

		@Override
		public void onRequestSuccess(Object result) {

			Log.d("FileListActivity", "onSuccess() - Archivo subido satisfactoriamente: " + (String) result);
			Toast.makeText(FileListActivity.this, getString(R.string.envio_completado),
					Toast.LENGTH_LONG).show();
			setProgressBarIndeterminateVisibility(false);

			MenuFragment.setUploadPending(true);

			// create an intent in advance for upcoming broadcasting
			Intent intent = new Intent("Constantes.ACTION_ALBUMS_UPDATED");

			// broadcast it
			Log.i("FileListActivity", "Broadcasting - " + intent.getAction());
			LocalBroadcast.getInstance(FileListActivity.this).sendBroadcast(intent);

			// Appends the URL to files and the name to names in the same step, so the row index
			// and the array index stay matched. uploadUrl and uploadName hold the file of this
			// request, so overlapping uploads each append their own file.
			files = createAppendArg(files, uploadUrl);
			names.add(uploadName);
			// Building a new adapter over the same names list makes the appended row appear.
			ArrayAdapter<String> filesAdapter = new ArrayAdapter<String>(FileListActivity.this,
					android.R.layout.simple_list_item_1, names);
			filesListView.setAdapter(filesAdapter);

		}
	}

	/**
	 * On API 23 and later without the permission, this asks for it under request code 100 and
	 * returns false, so the menu handler skips starting the picker this time.
	 */
	private boolean checkStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 100);
			return false;
		}
		return true;
	}

	/**
	 * Codes 31 and 32 match the video and music pickers started in onOptionsItemSelected; other
	 * codes and cancelled results are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

		String filePath = null;
		String contentType = null;

		// 31: video picked, 32: music picked
		if (resultCode == RESULT_OK
				&& (requestCode == 31 || requestCode == 32)) {
			
			if (requestCode == 31) {
				Uri selectedImageUri = imageReturnedIntent.getData();
				String[] filePathColumn = { MediaStore.Video.Media.DATA };
				// The DATA column holds the file path; if the query returns no cursor, filePath
				// stays null and the null branch below logs it.
				Cursor cursor = managedQuery(selectedImageUri, filePathColumn, null, null, null);
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
					// Only the first row is read, because a picked item maps to a single media
					// row.
					cursor.moveToFirst();
					filePath = cursor.getString(columnIndex);
				}
			} else {
				Uri selectedImageUri = imageReturnedIntent.getData();
				String[] filePathColumn = { MediaStore.Audio.Media.DATA };
				Cursor cursor = managedQuery(selectedImageUri, filePathColumn, null, null, null);
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
					cursor.moveToFirst();
					filePath = cursor.getString(columnIndex);
				}
			}
			
			if (filePath == null) {
				Log.e("FileListActivity", "Selected video path = null!");
				
			} else {
				// Lowercasing makes the extension check case-insensitive, so "/x/Clip.MOV" is
				// accepted as ".mov".
				String lowerCasePath = filePath.toLowerCase();
				boolean tryUpload = false;
				
				if (requestCode == 31) {
					if (lowerCasePath.endsWith(".mp4") || lowerCasePath.endsWith(".mov")
							|| lowerCasePath.endsWith(".qt") || lowerCasePath.endsWith(".webm")) {
						tryUpload = true;
					}
				} else {
					if (lowerCasePath.endsWith(".mp3") || lowerCasePath.endsWith(".ogg")
							|| lowerCasePath.endsWith(".webm") || lowerCasePath.endsWith(".mp4a")
							|| lowerCasePath.endsWith(".m4a")) {
						tryUpload = true;
					}
				}
				
				if (tryUpload) {
					Log.i("FileListActivity", "Preparing for upload: " + filePath);
					
					try {
						
						setProgressBarIndeterminateVisibility(true);
						Toast.makeText(this, getString(R.string.subiendo_foto), Toast.LENGTH_LONG).show();
						
						File fileReq = new File(filePath);
						// The "file" prefix makes onItemClick treat this entry as a local file
						// once it is appended.
						fileUrl = "file:///" + filePath;
						fileName = fileReq.getName();
	
						// The guessed type is only logged; the request is built from the File
						// itself.
						contentType = URLConnection.guessContentTypeFromName(fileUrl);
	
						Log.i("FileListActivity", "ContentType: " + contentType);
	
						FileUploadRequest albumsReq = new FileUploadRequest(
								requestFactory.getToken(), String.valueOf(albumId),
								fileReq);
	
						// Wraps the request with a null cache key and a zero duration, and
						// attaches a fresh UploadListener that captures this upload's URL and
						// name.
						spiceManager.execute(new CachedSpiceRequest<>(albumsReq, null, 0L), new UploadListener());
	
					} catch (Exception e) {
						Log.e("FileListActivity", "Ha ocurrido un error al preparar el envío del archivo", e);
					}
				} else {
					Log.e("FileListActivity", "Formato de archivo incorrecto");
					if (requestCode == 31) {
						Toast.makeText(this, getString(R.string.error_formato_video), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, getString(R.string.error_formato_cancion), Toast.LENGTH_LONG).show();
					}
				}
				
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// Uses the same album-type test as the title, so music albums get the add-music menu and
		// all others get the add-video menu.
		if (ApiAlbum.Type.MUSIC.toString().equalsIgnoreCase(albumType)) {
			inflater.inflate(R.menu.music_file_list_activity, menu);
		} else {
			inflater.inflate(R.menu.video_file_list_activity, menu);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mediaPlayer is null when the intent had no extras or initialize failed; the resulting
		// exception is caught and logged here.
		try {

			mediaPlayer.release();

		} catch (Exception e) {
			Log.e("FileListActivity", "onDestroy() - unable to release media player", e);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaplayer, int i) {

	}

	@Override
	public void onCompletion(MediaPlayer mediaplayer) {

	}

	@Override
	public boolean onError(MediaPlayer mediaplayer, int i, int j) {

		// Returning false marks the error as unhandled, and MediaPlayer then calls onCompletion.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {

		Log.d("FileListActivity", "mediaPlayer - prepared");
		// Playback starts as soon as preparation finishes, with no further user action.
		mediaplayer.start();
	}

	/**
	 * Routes by album type and by whether the URL starts with "file". Local music gets a MIME type
	 * guessed from its name. Local video gets one from its extension through getFileExtension, and
	 * a missing handler shows a toast. Remote URLs get a plain view intent.
	 */
	@Override
	public void onItemClick(AdapterView<?> a, View v, int index, long time) {

		String file = files[index];
		Log.d("FileListActivity", "playing: " + file);

		if (ApiAlbum.Type.MUSIC.toString().equalsIgnoreCase(albumType)) {
			if (file.startsWith("file")) {
				Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(file));
				myIntent.setDataAndType(Uri.parse(file),
						URLConnection.guessContentTypeFromName(file));
				startActivity(myIntent);
			} else {
				startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(file)));
			}
		} else {
			if (!file.startsWith("file")) {
				startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(file)));
			} else {
				try {
					MimeTypeMap myMime = MimeTypeMap.getSingleton();
					Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW);
					String mimeType = myMime
							.getMimeTypeFromExtension(getFileExtension(file));
					newIntent.setDataAndType(Uri.parse(file), mimeType);
					// FLAG_ACTIVITY_NEW_TASK opens the viewer in a separate task.
					newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(newIntent);
					} catch (android.content.ActivityNotFoundException e) {
						Toast.makeText(FileListActivity.this, "No handler for this type of file.",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The picker callbacks only log the chosen path or do nothing; uploads go through
	 * onActivityResult instead.
	 */
	@Override
	public void onImageSelected(final ImageResult image) {
		Log.i("FileListActivity", "onImageChosen() - Chosen Image: " + image.getPath());
	}

	@Override
	public void onPickerEvent(ImageError chooserError) {

	}

	@Override
	public void onPickerError(String filePath) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return false; anything else is passed to the superclass.
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
		} else if (itemId == R.id.menu_add_music) {
			if (checkStoragePermission()) {
				Intent selectMusicIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
				// Request code 32 marks a music pick and 31 a video pick; onActivityResult relies
				// on these exact values.
				startActivityForResult(selectMusicIntent, 32);
			}
		} else if (itemId == R.id.menu_add_video) {
			if (checkStoragePermission()) {
				Intent selectVideoIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(selectVideoIntent, 31);
			}
		} else {
			return super.onOptionsItemSelected(item);
		}
		return false;
	}

}
