/*
 * Robolectric tests for the recent_call screen. launch seeds an in-memory call log with four calls
 * and starts the activity from the package's launch intent. assertRow rebuilds one row of the
 * list's adapter and checks its name, number, time text and type icon. tap clicks a row and
 * returns the data URI of the activity it starts.
 */
package com.teltezo.fast.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.contacts.CallLogProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class recent_callTest {
    private recent_call activity;
    private ListView list;

    @Before
    public void launch() {
        // Registered first, because call inserts through the content resolver and the activity
        // queries this authority when it starts.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // Dates are inserted out of order, so the expected rows 4000, 3000, 2000, 1000 show that
        // the list sorts newest first.
        call("+15550001", "Ann", 2000, 10, CallLog.Calls.OUTGOING_TYPE);
        // A null cached name is expected to show as Unknown in row 0.
        call("+15550002", null, 4000, 20, CallLog.Calls.INCOMING_TYPE);
        call("+15550003", "Cy", 1000, 30, CallLog.Calls.MISSED_TYPE);
        // Voicemail gets no icon, so its row is checked with a null drawable.
        call("+15550004", "Di", 3000, 40, CallLog.Calls.VOICEMAIL_TYPE);
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.teltezo.fast.connect");
        activity = Robolectric.buildActivity(recent_call.class, start).setup().get();
        list = activity.findViewById(R.id.callLogsList);
    }

    private static void call(String number, String name, long date, int duration, int type) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.TYPE, type);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /**
     * getView with a null convertView inflates a fresh row. The time text is Date.toString plus "
     * ," plus the duration plus "Secs", so 20 seconds ends in " ,20Secs". A null icon means the
     * image holds no drawable.
     */
    private void assertRow(int position, String name, String number, long date, int duration, Integer icon) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.call_name)).getText().toString());
        assertEquals(number, ((TextView) row.findViewById(R.id.call_number)).getText().toString());
        assertEquals(new Date(date) + " ," + duration + "Secs",
                ((TextView) row.findViewById(R.id.call_time)).getText().toString());
        ImageView image = row.findViewById(R.id.img_call);
        if (icon == null) {
            assertNull(image.getDrawable());
        } else {
            assertEquals((int) icon, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void listsCallLogNewestFirstAndFollowsNewCalls() {
        assertEquals(4, list.getAdapter().getCount());
        assertRow(0, "Unknown", "+15550002", 4000, 20, R.drawable.call_incoming);
        assertRow(1, "Di", "+15550004", 3000, 40, null);
        assertRow(2, "Ann", "+15550001", 2000, 10, R.drawable.call_outgoing);
        assertRow(3, "Cy", "+15550003", 1000, 30, R.drawable.call_missed);

        call("+15550005", "Eve", 5000, 50, CallLog.Calls.OUTGOING_TYPE);
        // Idling delivers the insert's change notification so the list requeries, and the call
        // dated 5000 becomes row 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getAdapter().getCount());
        assertRow(0, "Eve", "+15550005", 5000, 50, R.drawable.call_outgoing);
    }

    private String tap(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        return chat.getDataString();
    }

    @Test
    public void tapOnRowOpensChatForItsNumber() {
        // Row 1 is +15550004, and the link drops the plus sign.
        assertEquals("https://api.whatsapp.com/send?phone=15550004&text=", tap(1));

        // With these dates the order becomes 4000, Gus 3800, Fay 3500, 3000. Row 2 is Fay, whose
        // number has no plus and is kept as is, and row 1 is Gus, with an empty phone.
        call("5550006", "Fay", 3500, 60, CallLog.Calls.OUTGOING_TYPE);
        call("", "Gus", 3800, 70, CallLog.Calls.INCOMING_TYPE);
        assertEquals("https://api.whatsapp.com/send?phone=5550006&text=", tap(2));
        assertEquals("https://api.whatsapp.com/send?phone=&text=", tap(1));
    }

    @Test
    public void upArrowClosesScreen() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
