/*
 * Drives the messages screens (conversation list, detail, compose and reply) under Robolectric
 * against a BackendServer shared by the class. Each test registers its own user, adds one person,
 * stores that person in the session and creates a conversation with the participant "Dr. Ana". It
 * then opens the main screen on the conversation list. Every later screen is built from the intent
 * the previous screen started, so the tests follow the same path of intents a user would take.
 * Checks read values back through the facade and from Hawk, and Singletons.await polls wherever
 * loading is asynchronous.
 */
package com.fennerio.admin.apps.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fennerio.admin.ElderAdminActivity_;
import com.fennerio.admin.Singletons;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.tele.ApiTeleConversation;
import com.fennerio.api.entities.tele.ApiTeleMessage;
import com.fennerio.api.entities.tele.ApiTeleParticipant;
import com.fennerio.manager.R;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import account.ApiAccountFacade;
import account.ElderAccountManagerSingleton;
import account.ResultCallback;
import app.conversations.ConversationsFragment;
import backend.BackendServer;
import session.SessionManager;

/** The messages screens (list, detail, compose and reply) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private static BackendServer server;
    private Application app;
    private ApiAccountFacade facade;
    private String personId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer(new File("stubs/backend/settings.json")).start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshApplication() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /** A new user with one person, chosen in the session, and a conversation of that person with Dr. Ana. */
    private ApiTeleConversation loggedInWithConversation(String user) {
        // Every test passes its own address, so conversations made by another test never show up
        // in its list.
        facade = ElderAccountManagerSingleton.getInstance(app).loginOrRegister(user, "pass", server.getUrl() + "/api");
        ApiPerson person = new ApiPerson();
        person.setName("Luis");
        facade.addPersonAsync(person, new ResultCallback<ApiPerson>() {});
        Singletons.await(() -> !facade.getCurrentUser().getPersons().isEmpty());
        personId = String.valueOf(facade.getCurrentUser().getPersons().get(0).getId());
        SessionManager.getInstance(app).setPersonId(personId);
        ApiTeleParticipant ana = new ApiTeleParticipant();
        // The participant's id and name are fixed; the screens are checked for the name "Dr. Ana".
        ana.setId(7L);
        ana.setName("Dr. Ana");
        ApiTeleMessage message = new ApiTeleMessage();
        message.setText("Hola");
        message.setTo(List.of(ana));
        ApiTeleConversation conversation = new ApiTeleConversation();
        conversation.setSubject("Cita");
        conversation.setMessages(List.of(message));
        // Returns the first conversation in the backend's result, which carries the ids the tests
        // reply to and look up.
        return facade.createTeleConversation(personId, conversation, false).getResult().get(0);
    }

    /** The main screen showing the conversation list, once it is loaded. */
    private ElderAdminActivity_ listScreen() {
        ElderAdminActivity_ main = Robolectric.buildActivity(ElderAdminActivity_.class).setup().get();
        // Waits until the user is loaded before switching the main screen to another section.
        Singletons.await(() -> main.getApiUser() != null);
        // After action 109, the await below holds until the conversation list view exists and has
        // an adapter.
        main.onActionSelected(109);
        Singletons.await(() -> main.findViewById(R.id.conversationsList) != null
                && ((ListView) main.findViewById(R.id.conversationsList)).getAdapter() != null);
        return main;
    }

    private static ConversationDetailActivity_ detailFrom(ElderAdminActivity_ main) {
        ListView list = (ListView) main.findViewById(R.id.conversationsList);
        // Clicks the first row; the detail activity is then built from the intent the main screen
        // started, because Robolectric does not launch it itself.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return Robolectric.buildActivity(ConversationDetailActivity_.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listShowsConversationsAndKeepsUnreadCountsForTheMenu() {
        ApiTeleConversation first = loggedInWithConversation("list@example.org");
        ApiTeleMessage reply = new ApiTeleMessage();
        reply.setText("¿Cuándo?");
        // Replying to the first message adds a second unread message, so both unread counters
        // below reach 2.
        facade.replyToTeleConversation(personId, String.valueOf(first.getId()),
                String.valueOf(first.getMessages().get(0).getId()), reply, false);
        boolean[] menuReload = new boolean[1];
        // Registered before the list screen opens, so the menu reload broadcast sent while it
        // loads is caught.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                menuReload[0] = true;
            }
        }, new IntentFilter("ACTION_MENU_RELOAD"));

        ElderAdminActivity_ main = listScreen();
        ListView list = (ListView) main.findViewById(R.id.conversationsList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cita", ((TextView) list.getChildAt(0).findViewById(R.id.conversationListItemSubject)).getText().toString());
        assertEquals("Dr. Ana", ((TextView) list.getChildAt(0).findViewById(R.id.conversationListItemFrom)).getText().toString());
        // The counters are read as Long with a default of 0, so a missing key fails the assertion.
        assertEquals(2L, (long) Hawk.get("TOTAL_UNREAD_CONVERSATIONS_KEY", 0L));
        assertEquals(2L, (long) Hawk.get("PERSON_UNREAD_CONVERSATIONS_KEY", 0L));
        assertTrue(menuReload[0]);
    }

    @Test
    public void openingAConversationShowsItsMessagesAndMarksItRead() {
        ApiTeleConversation conversation = loggedInWithConversation("detail@example.org");
        ConversationDetailActivity_ detail = detailFrom(listScreen());
        assertEquals("Cita", ((TextView) detail.findViewById(R.id.conversationDetailSubject)).getText().toString());
        assertEquals(1, ((ListView) detail.findViewById(R.id.conversationDetailList)).getAdapter().getCount());
        // Marking the conversation read happens asynchronously, so this polls the backend until
        // its unread count is 0.
        Singletons.await(() -> facade.getTeleConversation(String.valueOf(conversation.getId())).getResult().get(0).getUnread() == 0);
    }

    @Test
    public void newConversationGoesToTheChosenParticipantWithAPhoto() throws Exception {
        loggedInWithConversation("compose@example.org");
        ElderAdminActivity_ main = listScreen();
        // A RoboMenu lets the options menu be built and an item chosen without a real panel.
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(main);
        main.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        assertNotNull(menu.findItem(R.id.menu_new_conversation));
        main.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_new_conversation));
        ConversationResponseActivity_ compose = Robolectric.buildActivity(ConversationResponseActivity_.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        compose.recipientsInput.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 of the recipient dialog is Dr. Ana, the person's only participant.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dr. Ana", compose.recipientsInput.getText().toString());

        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE");
        compose.findViewById(R.id.addPhotosButton).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(compose).getNextStartedActivityForResult();
        // A temporary file of three bytes is returned to the screen as the chosen photo, through a
        // file uri.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        shadowOf(compose).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("Fotos añadidas: 1", compose.attachmentsLabel.getText().toString());

        compose.subjectInput.setText("Receta");
        compose.textInput.setText("¿Puede renovarla?");
        compose.sendButton.performClick();
        Singletons.await(compose::isFinishing);
        // Index 1, because the conversation created in setup comes first in the list.
        ApiTeleConversation sent = facade.listTeleConversations().getResult().get(1);
        assertEquals("Receta", sent.getSubject());
        assertEquals("Dr. Ana", sent.getParticipants().get(0).getName());
        assertEquals(1, sent.getMessages().get(0).getFiles().size());
    }

    @Test
    public void replyWithoutTextIsRefusedAndAReplyReloadsTheConversation() {
        loggedInWithConversation("reply@example.org");
        ConversationDetailActivity_ detail = detailFrom(listScreen());
        shadowOf(detail).clickMenuItem(R.id.menu_new_response);
        ShadowActivity.IntentForResult reply = shadowOf(detail).getNextStartedActivityForResult();
        // The reply screen is started with request code 200; it must finish with the same code,
        // which is then handed back to the detail screen.
        assertEquals(200, reply.requestCode);
        ConversationResponseActivity_ compose = Robolectric.buildActivity(ConversationResponseActivity_.class, reply.intent).setup().get();
        assertEquals("Dr. Ana", compose.recipientsInput.getText().toString());

        // Sending with no text shows the text error and leaves the send button visible, so the
        // screen stays open.
        compose.sendButton.performClick();
        assertEquals(View.VISIBLE, compose.textError.getVisibility());
        assertEquals(View.VISIBLE, compose.sendButton.getVisibility());

        compose.textInput.setText("Gracias");
        compose.sendButton.performClick();
        Singletons.await(compose::isFinishing);
        assertEquals(200, shadowOf(compose).getResultCode());
        // Handing the result back makes the detail screen reload, until it lists both messages.
        shadowOf(detail).receiveResult(reply.intent, 200, null);
        ListView messages = detail.findViewById(R.id.conversationDetailList);
        Singletons.await(() -> messages.getAdapter().getCount() == 2);
    }
}
