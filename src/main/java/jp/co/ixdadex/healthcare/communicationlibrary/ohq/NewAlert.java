/*
 * Builds alert records from an incoming call broadcast, an SMS broadcast or a status-bar
 * notification, and turns them into a short byte array. Each factory takes a display string from
 * its source and pairs it with the device's type and id, used as category and identifier. For
 * calls and SMS, a phone number is swapped for the matching contact name when the contacts lookup
 * finds one. The factories return null when the source gives no alert, so callers must check the
 * result before calling toBytes.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import app.text.StringHelper;
import app.util2.DebugLog;

public class NewAlert {
    private static final String TAG;
    /**
     * Filled from the device type; toBytes keeps only its low 8 bits, so 300 would be sent as 44.
     */
    private int categoryId;
    /**
     * Filled from the device id and cut to its low 8 bits in toBytes, like the category.
     */
    private int notificationIdentifier;
    /**
     * May be null, for example a call with no number or a notification with no title; toBytes then
     * sends only the two header bytes.
     */
    private String text;

    static {
        TAG = "j";
    }

    /**
     * Queries the contacts provider's phone-lookup filter for the number and returns the first
     * row's display name. It returns null for a null argument, a null cursor or no match. When the
     * query throws SecurityException it returns an empty string instead, so callers that only test
     * for null will use that empty string.
     */
    private static String lookupContactName( Context context, String phoneNumber ) {
        if ( null == context || null == phoneNumber ) {
            DebugLog.logError( "[OHQ]", TAG, "getContactName", "argument is null" );
            return null;
        }

        String bContactName = null;

        try {
            Cursor cursor = context.getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(phoneNumber)),
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                    null, null, null);
            if ( null == cursor ) {
                return null;
            }

            if ( cursor.moveToFirst() ) {
                bContactName = cursor.getString( cursor.getColumnIndex( ContactsContract.PhoneLookup.DISPLAY_NAME ) );
            }
            cursor.close();
        } catch ( SecurityException e ) {
            DebugLog.logWarningWithThrowable( "[OHQ]", TAG, "getContactName", e, e.getMessage() );
            bContactName = "";
        }

        return bContactName;
    }

    /**
     * Yields an alert only for the RINGING state; every other state gives null. The caller passes
     * the previous state so that a repeated RINGING broadcast can be told apart from a new one. A
     * newly RINGING broadcast with no number still yields an alert with null text, because the
     * lookup returns null and the null number is kept.
     */
    protected static NewAlert fromCallIntent( Context context, Intent intent, OhqDeviceBase ohqDevice, String previousState ) {
        String state = intent.getStringExtra( TelephonyManager.EXTRA_STATE );
        NewAlert newAlert = null;

        if ( TelephonyManager.EXTRA_STATE_RINGING.equals( state ) ) {
            String incomingNumber = intent.getStringExtra( TelephonyManager.EXTRA_INCOMING_NUMBER );

            // Without a number, a repeated RINGING broadcast is ignored
            if ( ( incomingNumber != null && !incomingNumber.isEmpty() ) ||
                    !TelephonyManager.EXTRA_STATE_RINGING.equals( previousState ) ) {
                String contactName = lookupContactName( context, incomingNumber );
                // A found name, or the empty string from a permission failure, replaces the
                // number.
                if ( contactName != null  ) {
                    incomingNumber = contactName;
                }
                else {
                    DebugLog.logWarning( "[OHQ]", TAG, "getPhoneNewAlert", "contactName:", contactName );
                }
                newAlert = new NewAlert( ohqDevice.getType(), ohqDevice.getId(), incomingNumber );
            }
        }
        return newAlert;
    }

    private NewAlert( int categoryId, int notificationIdentifier, String text ) {
        this.categoryId = categoryId;
        this.notificationIdentifier = notificationIdentifier;
        this.text = text;
    }

    /**
     * Reads the raw PDUs from the "pdus" extra and decodes each one, but only the first message's
     * originating address is used; no message body goes into the alert. Null extras, a missing
     * array or an empty array give null.
     */
    protected static NewAlert fromSmsIntent( Context context, Intent intent, OhqDeviceBase ohqDevice ) {
        if ( intent.getExtras() == null ) {
            return null;
        }

        Object pud[] = (Object[])intent.getExtras().get( "pdus" );
        if ( pud == null ) {
            return null;
        }

        int numPdus = pud.length;
        SmsMessage[] smsMessages = new SmsMessage[ numPdus ];

        for ( int i = 0; i < numPdus; i++ ) {
            smsMessages[ i ] = SmsMessage.createFromPdu( (byte[])pud[ i ] );
        }

        NewAlert alert = null;
        if ( smsMessages.length != 0 ) {
            String senderString;

            // Same fallback as for calls: the contact name if found, otherwise the displayed
            // originating address.
            String senderAddress = lookupContactName( context, smsMessages[ 0 ].getDisplayOriginatingAddress() );
            if ( null == senderAddress) {
                senderString = smsMessages[ 0 ].getDisplayOriginatingAddress();
            } else {
                senderString = senderAddress;
            }

            alert = new NewAlert( ohqDevice.getType(), ohqDevice.getId(), senderString );
        }
        return alert;
    }

    /**
     * Ungrouped notifications always yield an alert whose text is EXTRA_TITLE. Grouped ones yield
     * an alert only for the group summary, using the first of EXTRA_TEXT_LINES when that array is
     * present and the title otherwise. Group members that are not the summary give null.
     */
    protected static NewAlert fromStatusBarNotification( StatusBarNotification sBar, OhqDeviceBase ohqDevice ) {
        Notification notification = sBar.getNotification();
        String sBarString = null;
        boolean found = false;

        if ( null != notification.getGroup() ) {
            // Masks the flags so that only the group-summary bit decides this branch.
            if ( ( notification.flags & Notification.FLAG_GROUP_SUMMARY ) == Notification.FLAG_GROUP_SUMMARY ) {

                CharSequence[] textLines = notification.extras.getCharSequenceArray( Notification.EXTRA_TEXT_LINES );
                if ( null != textLines ) {
                    sBarString = textLines[ 0 ].toString();
                }
                else {
                    sBarString = notification.extras.getString( Notification.EXTRA_TITLE );
                }

                found = true;
            }
        }
        else {
            sBarString = notification.extras.getString( Notification.EXTRA_TITLE );

            found = true;
        }

        NewAlert alert = null;
        if ( found ) {
            alert = new NewAlert( ohqDevice.getType(), ohqDevice.getId(), sBarString );
        }

        return alert;
    }

    /**
     * The layout is one category byte, one identifier byte, then the UTF-8 text cut to at most 18
     * bytes, so the result is 2 to 20 bytes long. For example, text "Alice" gives 5 text bytes and
     * 7 bytes in all.
     */
    public final byte[] toBytes() {
        byte contents[] = new byte[ 0 ];
        try {
            // The header is set before encoding, so an encoding failure returns these 2 bytes
            // rather than an empty array.
            contents = new byte[] { (byte)categoryId, (byte)notificationIdentifier };
            if ( text != null ) {
                byte[] bytes = text.getBytes( "UTF8" );
                if ( bytes.length > 18 ) {
                    bytes = Arrays.copyOf( bytes, 18 );
                }

                // Concatenates the header and the text bytes: the first loop sizes the result and
                // the second copies each part in order.
                byte[][] ary = new byte[][] { contents, bytes };
                int size = 0;
                for ( byte[] part : ary ) {
                    size += part.length;
                }
                contents = new byte[ size ];

                int index = 0;
                for ( byte[] part : ary ) {
                    System.arraycopy( part, 0, contents, index, part.length );
                    index += part.length;
                }
            }
        } catch ( UnsupportedEncodingException uException ) {
            uException.printStackTrace();
        }
        return contents;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();

        builder.append( "NewAlert{CategoryId=" ).append( categoryId ).append( ", NotificationIdentifier=" )
                .append( notificationIdentifier ).append( ", TextString=" );
        return StringHelper.appendTwo( builder, text, "}" );
    }
}
