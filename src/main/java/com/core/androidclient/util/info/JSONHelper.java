/*
 * Turns a list of log events into a JSON array with one object per event. Each object holds event,
 * user, optional dates and appver at the top level, with connection details nested under "info". A
 * fresh formatter per call renders timestamps in UTC at minute precision.
 */
package com.core.androidclient.util.info;

import com.core.androidclient.util.log.LogEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

    public static JSONArray packEventsToJSON(List<LogEvent> events) {
        JSONArray result = new JSONArray();
        JSONObject tmpObject = null;
        JSONObject tmpInfo = null;

        // Minute precision with a literal Z; e.g. 90000 ms after the epoch formats as
        // "1970-01-01T00:01Z".
        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));

        for (LogEvent e : events) {
            tmpObject = new JSONObject();
            tmpInfo = new JSONObject();
            try {
                tmpObject.put("event", e.getEventType());
                tmpObject.put("user", e.getUserLogin());

                // A zero or negative timestamp means no date, so the key is left out.
                if (e.getDateStart() > 0) {
                    final String dateStart = df.format(new Date(e.getDateStart()));
                    tmpObject.put("date", dateStart);
                }

                if (e.getDateEnd() > 0) {
                    final String dateEnd = df.format(new Date(e.getDateEnd()));
                    tmpObject.put("enddate", dateEnd);
                }

                tmpObject.put("appver", e.getAppVersion());

                tmpInfo.put("reason", e.getReason());
                // Constant 1 on every event.
                tmpInfo.put("vpnshield", 1);
                tmpInfo.put("country", e.getCountry());
                tmpInfo.put("type", e.getVpnType().name());
                tmpInfo.put("server", e.getServer());
                tmpInfo.put("name", e.getConnectionName());
                tmpInfo.put("network_type", e.getNetworkType());
                tmpInfo.put("log_message", e.getLogMessage());

                tmpObject.put("info", tmpInfo);
                result.put(tmpObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }
}
