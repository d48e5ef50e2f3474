/*
 * Composes either a new conversation or a reply to an existing one, with optional photo
 * attachments. setupViews picks the mode from whether conversation was set, fills and locks the
 * recipients and subject fields, and prepares the participant dialog from the shared
 * ConversationCache. sendMessage checks the three fields and then calls sendNewConversation or
 * sendReply. Either of those writes the server's returned list into the cache, uploads each picked
 * photo against the newest message and closes the screen. Failures restore the send button through
 * showSendError. A subclass binds the views, injects session and store, and moves the send calls
 * to background threads.
 */
package com.fennerio.admin.apps.messages;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.api.entities.tele.ApiTeleConversation;
import com.fennerio.api.entities.tele.ApiTeleMessage;
import com.fennerio.api.entities.tele.ApiTeleParticipant;
import com.fennerio.api.response.ApiResult;
import com.fennerio.manager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import picker.ImagePicker;
import picker.ImagePickerCallback;
import app.sync.SyncAccountManager;
import app.text.StringHelper;
import app.util3.AndroidUtils;

/**
 * The participant dialog reports its selection back through setParticipants.
 */
public class ConversationResponseActivity extends ElderBaseActivity implements ParticipantDialogFragment.ParticipantDialogListener
{
    public static final String TAG = ConversationResponseActivity.class.getSimpleName();

    // region Binding UI
    View containerView;

    View sendButton;

    EditText subjectInput;

    EditText recipientsInput;

    EditText textInput;

    TextView attachmentsLabel;

    ProgressBar progressBar;

    View recipientsError;

    View subjectError;

    View textError;

    View removePhotosButton;
    // endregion

    SyncAccountManager session;

    /**
     * Shared conversation cache: it supplies participants to the dialog, takes the server's
     * returned conversations after a send, and is marked stale on destroy.
     */
    ConversationCache store;

    // region States
    ApiTeleConversation conversation;

    /**
     * Null until setupViews runs; it holds the picked image files that are uploaded after a
     * successful send.
     */
    private List<File> photos;
    /**
     * The conversation's last message in reply mode; its id is the one sendReply answers.
     */
    private ApiTeleMessage lastMessage;
    /**
     * Set only by setParticipants and used as the recipients of a new conversation.
     */
    private List<ApiTeleParticipant> participants;

    private ParticipantDialogFragment participantDialog;

    /**
     * Chosen in setupViews from whether a conversation was passed in, and read by sendMessage to
     * pick the send path.
     */
    private boolean newConversation = true;
    // endregion

    // region Initialization

    void setupViews()
    {
		ParticipantDialogFragment dialog = new ParticipantDialogFragment();
		dialog.setListener(this);
		this.participantDialog = dialog;
        // Needs store to be injected before setupViews runs; the selection starts out empty.
        participantDialog.setParticipants(store.getParticipants());
        participantDialog.setSelectedParticipants(new ArrayList<ApiTeleParticipant>());

        photos = new ArrayList<>();

        watchForErrors(subjectInput);
        watchForErrors(recipientsInput);
        watchForErrors(textInput);

		// A conversation present here means reply mode; a null one means a new conversation.
		if (conversation != null)
		{
			// Modo respuesta
			setTitle(getResources().getString(R.string.responder_mensaje));
			newConversation = false;
			// The reply targets the last message in the list, so an empty message list throws
			// IndexOutOfBoundsException here.
			lastMessage = (ApiTeleMessage) conversation.getMessages().get(conversation.getMessages().size() - 1);
			
			String participantNames = "";
			try
			{
				int size = conversation.getParticipants().size();
				for (int i = 0; i < size; i++)
				{
					// Names are joined with ", " and no trailing separator: participants named X,
					// Y and Z give "X, Y, Z". An exception stops the loop, and the names joined so
					// far are kept.
					participantNames += ((ApiTeleParticipant) conversation.getParticipants().get(i)).getName() + (i < size - 1 ? ", " : "");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			recipientsInput.setText(participantNames);
			// Both fields are made non-focusable, so the keyboard does not open on them and a tap
			// goes to the click listener instead.
			recipientsInput.setFocusable(false);
			recipientsInput.setFocusableInTouchMode(false);
			recipientsInput.setOnClickListener(new ReplyClickListener(this));

			subjectInput.setText(conversation.getSubject());
			subjectInput.setFocusable(false);
			subjectInput.setFocusableInTouchMode(false);
			subjectInput.setOnClickListener(new SendClickListener(this));
		}
		else
		{
			setTitle(getResources().getString(R.string.nuevo_mensaje_title));
			// Modo creacion de nuevo mensaje
			newConversation = true;
            ParticipantAdapter adapter = new ParticipantAdapter(this, store.getParticipants());

			recipientsInput.setFocusable(false);
			recipientsInput.setFocusableInTouchMode(false);
			recipientsInput.setOnClickListener(new ParticipantSelectorClickListener(this));
		}

        // The attachments label starts out formatted with a count of 0.
        String photosAddedLabel = getResources().getString(R.string.fotos_anadidas, 0);
        attachmentsLabel.setText(photosAddedLabel);
    }

    /**
     * It takes the activity as an argument and uses its participantDialog, so setupViews must
     * already have run.
     */
    static void showParticipantSelector(ConversationResponseActivity activity)
    {
        activity.participantDialog.show(activity.getSupportFragmentManager(), "tagSeleccion");
    }

    private void watchForErrors(EditText editText)
    {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The error is hidden only when characters are added (count > 0) while the field's
                // hint colour is Color.RED.
                if (editText.getCurrentHintTextColor() == Color.RED && count > 0)
                {
                    ConversationResponseActivity.this.hideErrorFor(editText);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
        });
    }

    private void hideErrorFor(EditText editText)
    {
        // Matches the field by view id to its error view; a field with any other id leaves every
        // error view unchanged.
        if (editText.getId() == R.id.nuevoMensajePara)
        {
            recipientsError.setVisibility(View.GONE);
        }
        else if (editText.getId() == R.id.nuevoMensajeAsunto)
        {
            subjectError.setVisibility(View.GONE);
        }
        else if (editText.getId() == R.id.nuevoMensajeTexto)
        {
            textError.setVisibility(View.GONE);
        }
    }

    @Override
    public void setParticipants(List<ApiTeleParticipant> selectedParticipants)
    {
        // Overwrites the previous selection; an empty list leaves the recipients text empty, and
        // sendMessage then rejects it.
        participants = selectedParticipants;
        String partList = "";
        for (int i = 0, participantsLength = participants.size(); i < participantsLength; i++)
        {
            ApiTeleParticipant p = participants.get(i);
            partList += p.getName() + (i < participantsLength - 1 ? ", " : "");
        }
        recipientsInput.setText(partList);
    }

    // endregion

    // region Button interaction
    public void removePhotos()
    {
        removePhotosButton.setVisibility(View.GONE);
        // Replaces the list rather than clearing it, hides the remove button and sets the label
        // back to a count of 0.
        photos = new ArrayList<>();
        attachmentsLabel.setText(getResources().getString(R.string.fotos_anadidas, photos.size()));
    }

    public void onContainerViewClicked()
    {
        AndroidUtils.hideKeyboard(recipientsInput, this);
    }

    public void addPhotos()
    {
        // Camera and storage access are requested before the picker is opened
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA"))
        {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 101);
        }
        // The chooser opens only on a tap made while storage access is already granted; otherwise
        // this tap just requests it.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 101);
        }
        else
        {
            // Request code 300 goes to the image chooser; its result is handled by ImagePicker in
            // onActivityResult.
            ImagePicker.openChooser(this, getResources().getString(R.string.anadir_fotos).toUpperCase(), 300);
        }
    }

    public void sendMessage()
    {
        // Old errors are cleared first, so only the fields that are still empty show an error
        // after this check.
        hideErrorFor(subjectInput);
        hideErrorFor(recipientsInput);
        hideErrorFor(textInput);

        boolean sendMsg = true;

        // All three checks run without stopping early, so every empty field shows its error at
        // once.
        if (TextUtils.isEmpty(subjectInput.getText()))
        {
            subjectError.setVisibility(View.VISIBLE);
            sendMsg = false;
        }

        if (TextUtils.isEmpty(recipientsInput.getText()))
        {
            recipientsError.setVisibility(View.VISIBLE);
            sendMsg = false;
        }

        if (TextUtils.isEmpty(textInput.getText()))
        {
            textError.setVisibility(View.VISIBLE);
            sendMsg = false;
        }

        if (sendMsg)
        {
            // The progress bar replaces the send button until showSendError restores it or the
            // screen finishes.
            progressBar.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);

            try
            {
                ApiTeleMessage message = new ApiTeleMessage();
                message.setText(textInput.getText().toString());
                if (newConversation)
                {
                    Log.d(TAG, "sendNewMessage - nueva conversacion");

                    ApiTeleConversation conversation = new ApiTeleConversation();
                    conversation.setSubject(subjectInput.getText().toString());

                    // The sender id comes from session; a failure here, or anywhere while building
                    // the message, is caught below and shows the send error.
                    message.setFromId(Long.valueOf(session.getUserId()));
                    // Recipients are only set on a new conversation; a reply is addressed through
                    // the conversation and last message ids in sendReply.
                    message.setTo(this.participants);

                    ArrayList<ApiTeleMessage> messageList = new ArrayList<>();
                    messageList.add(message);
                    conversation.setMessages(messageList);
                    sendNewConversation(conversation);
                }
                else
                {
                    Log.d(TAG, "sendNewMessage - responder");
                    sendReply(message);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showSendError();
            }
        }
    }
    // endregion

    // region Asynchronous methods
    protected void sendNewConversation(ApiTeleConversation conversation)
    {
        try
        {
            // The third argument passes false to the API call.
            ApiResult response = getApiClient().createTeleConversation(session.getUserId(), conversation, false);
            if (response != null && response.getResult() != null)
            {
                store.setConversations((List) response.getResult());

                // The first returned conversation is taken as the one just created, and the whole
                // returned list replaces the cache.
                ApiTeleConversation conv = (ApiTeleConversation) ((List) response.getResult()).get(0);

                Log.d(TAG, "sendNewMessage - nueva conversacion - OK");
                if (photos.size() > 0)
                {
                    for(File file : photos)
                    {
                        // Each photo is attached to the conversation's last message, which is the
                        // one just sent.
                        String result = getApiClient().uploadAsset(session.getUserId(), String.valueOf(conv.getId()),
                                String.valueOf(((ApiTeleMessage) conv.getMessages().get(conv.getMessages().size() - 1)).getId()), file);
                        Log.d(TAG, "sendNewMessage - postTeleUploadMessage - " + result);
                    }
                }
                // No result is set on this path, so a caller waiting on request code 200 gets the
                // default RESULT_CANCELED.
                finish();
            }
            else
            {
                showSendError();
            }
        }
        catch(Exception e)
        {
            // An upload failure after the conversation was created also ends up here and shows the
            // send error.
            StringHelper.logError("postTeleConversation ko", e);
            showSendError();
        }
    }

    protected void sendReply(ApiTeleMessage message)
    {
        try
        {
            // Answers the message stored in lastMessage by setupViews, so reply mode needs both
            // conversation and lastMessage set.
            ApiResult response = getApiClient().replyToTeleConversation(session.getUserId(), String.valueOf(conversation.getId()),
                    String.valueOf(lastMessage.getId()), message, false);
            if (response != null && response.getResult() != null)
            {
                Log.d(TAG, "sendNewMessage - responder - OK");

                ApiTeleConversation conv = (ApiTeleConversation) ((List) response.getResult()).get(0);
                store.setConversations((List) response.getResult());

                int messageCount = conv.getMessages().size();
                // The returned conversation's newest message is its last one, and the photos are
                // attached to it.
                ApiTeleMessage newMessage = (ApiTeleMessage) conv.getMessages().get(messageCount - 1);

                if (photos.size() > 0)
                {
                    for(File file : photos)
                    {
                        String result = getApiClient().uploadAsset(session.getUserId(), String.valueOf(conv.getId()),
                                String.valueOf(newMessage.getId()), file);
                        Log.d(TAG, "sendNewMessage - postTeleUploadMessage - " + result);
                    }
                }

                // Devolver respuesta a conversation_activity (con resultado)
                setResult(200);
                // ... y cerrar actividad
                finish();
            }
            else
            {
                showSendError();
            }
        }
        catch (Exception e)
        {
            showSendError();
        }
    }

    protected void showSendError()
    {
        // It shows a short toast and swaps the progress bar back for the send button, so the user
        // can try again.
        Resources res = getResources();
        Toast.makeText(this, res.getString(R.string.error_envio_mensaje),
                Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
    }

    // endregion

    // region Life cycle methods

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Each picked image is added to photos, the remove button is shown and the label shows the
        // new count; after two picks it shows 2.
        ImagePicker.handleActivityResult(requestCode, resultCode, data, this, new ImagePickerCallback()
        {
            @Override
            public void onImagePicked(File imageFile, ImagePicker.ImageSource source, int requestCode)
            {
                removePhotosButton.setVisibility(View.VISIBLE);
                photos.add(imageFile);
                String photosAddedLabel = getResources().getString(R.string.fotos_anadidas, photos.size());
                attachmentsLabel.setText(photosAddedLabel);
            }

            @Override
            public void onImagePickerError(Exception e, ImagePicker.ImageSource source, int requestCode)
            {
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Marks the shared cache stale once this screen is gone.
        store.onDataStale();
    }

    // endregion
}
