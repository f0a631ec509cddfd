/*
 * Builds a scrolling panel of two white text views stacked vertically. The upper view is replaced
 * on each status update. The lower view shows an event log that keeps growing in a StringBuilder.
 * disableLog makes setLogText return at once without clearing what is already shown. clearLog
 * empties the buffer and both views.
 */
package com.ralsanex.szb.push.pushview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The log panel laid over a push or play view: the latest status bundle at the top and the events
 * below it, newest last.
 */
public class TCLogView extends ScrollView {
    private final TextView statusText;
    private final TextView eventText;
    /**
     * The buffer keeps every event line until clearLog, so the lower view grows with each event.
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * While this is true, new status and event bundles are ignored.
     */
    private boolean disabled;

    public TCLogView(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        statusText = new TextView(context);
        eventText = new TextView(context);
        statusText.setTextColor(Color.WHITE);
        eventText.setTextColor(Color.WHITE);
        layout.addView(statusText);
        layout.addView(eventText);
        // A ScrollView holds a single direct child, which is why both text views sit inside one
        // vertical LinearLayout.
        addView(layout);
    }

    /**
     * status: a net status bundle (shown whole); event: an event bundle with its code.
     */
    public void setLogText(Bundle status, Bundle event, int eventId) {
        if (disabled) {
            return;
        }
        if (status != null) {
            StringBuilder text = new StringBuilder();
            // Lines appear in the bundle's key set order, one "key: value" per line.
            for (String key : status.keySet()) {
                text.append(key).append(": ").append(status.get(key)).append('\n');
            }
            statusText.setText(text.toString());
        }
        if (event != null) {
            // Locale.US keeps the digits ASCII. For example, eventId 7 with EVT_MSG "ok" at
            // 12:00:05 appends "[12:00:05] 7 ok".
            String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
            events.append('[').append(time).append("] ").append(eventId).append(' ')
                    .append(event.getString("EVT_MSG", "")).append('\n');
            eventText.setText(events.toString());
        }
    }

    public void clearLog() {
        // setLength(0) empties the buffer in place, so later events start a fresh log.
        events.setLength(0);
        statusText.setText("");
        eventText.setText("");
    }

    public void disableLog(boolean disable) {
        disabled = disable;
    }
}
