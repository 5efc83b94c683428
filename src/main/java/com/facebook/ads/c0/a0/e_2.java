/*
 * Builds a JSON upload payload of stored logging tokens and events, applies the server's per-event
 * response codes, and wipes all stored logging data. b() reads from the database object b, either
 * through a limited event cursor or through full token and event cursors, and, when
 * com.facebook.ads.c0.z.a.j is true, merges in events held by d_2 using the time-ordered merge
 * a(). e() walks the response: codes 1 and 2000–2999 call this.b.c(id) and may move the id into
 * d_2's in-memory set, while codes 1000–1999 raise the attempt count through d(). Database writes
 * in d() and i() hold the shared lock com.facebook.ads.c0.s.e_2.h.
 */
package com.facebook.ads.c0.a0;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import e.b0.u_2;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class e_2 implements b.c {
  public Context a_5;

  public com.facebook.ads.c0.s.e_2 b;

  public e_2(Context context, com.facebook.ads.c0.s.e_2 database) {
    this.a_5 = context;
    this.b = database;
  }

  // Builds the upload payload; returns null when there are no events or the stored data is malformed.
  public JSONObject b() {
    JSONObject payload = null;
    // The limit comes from settings with a default of -1, so any non-positive value selects the
    // second branch, which has no cap.
    int limit = com.facebook.ads.c0.z.a.c(this.a_5).d("unified_logging_event_limit", -1);
    if (limit > 0) {
      Cursor tokenCursor = null;
      Cursor eventCursor = null;
      try {
        tokenCursor = this.b.e();
        eventCursor = this.b.a(limit);
        JSONObject tokens = null;
        JSONArray events = null;
        // Tokens and events are both read from the limited event cursor
        if (eventCursor.getCount() > 0) {
          // c() moves the cursor to its end; this works only because h() rewinds to position -1
          // before reading the same cursor again.
          tokens = c(eventCursor);
          events = h(eventCursor);
        }
        if (com.facebook.ads.c0.z.a.j(this.a_5)) {
          // The merge is capped at the same limit: with a limit of 50, 30 database events and 40
          // logged events, only the 50 earliest by time are kept.
          JSONArray loggedEvents = com.facebook.ads.c0.t.d_2.b(this.a_5, limit);
          if (loggedEvents.length() > 0) {
            events = a(loggedEvents, events, limit);
          }
        }
        // events stays null only when neither source gave anything, and the method then returns
        // null.
        if (events != null) {
          JSONObject result = new JSONObject();
          if (tokens != null) {
            result.put("tokens", tokens);
          }
          result.put("events", events);
          payload = result;
        }
      } catch (JSONException jSONException) {
        // Malformed data: nothing is returned
      } finally {
        if (tokenCursor != null)
          tokenCursor.close();
        if (eventCursor != null)
          eventCursor.close();
      }
    } else {
      Cursor tokenCursor = null;
      Cursor eventCursor = null;
      try {
        tokenCursor = this.b.g();
        eventCursor = this.b.f();
        JSONObject tokens = null;
        JSONArray events = null;
        // Tokens and events are read only when both cursors have rows.
        if (tokenCursor.getCount() > 0 && eventCursor.getCount() > 0) {
          tokens = c(tokenCursor);
          events = f(eventCursor);
        }
        if (com.facebook.ads.c0.z.a.j(this.a_5)) {
          JSONArray loggedEvents = com.facebook.ads.c0.t.d_2.b(this.a_5, -1);
          if (loggedEvents.length() > 0) {
            int total = loggedEvents.length();
            // The cap is the sum of both lengths, so nothing is dropped: 10 logged events and 5
            // database events give a limit of 15.
            events = a(loggedEvents, events, events != null ? total + events.length() : total);
          }
        }
        if (events != null) {
          JSONObject result = new JSONObject();
          if (tokens != null) {
            result.put("tokens", tokens);
          }
          result.put("events", events);
          payload = result;
        }
      } catch (JSONException jSONException) {
        // Malformed data: nothing is returned
      } finally {
        if (tokenCursor != null)
          tokenCursor.close();
        if (eventCursor != null)
          eventCursor.close();
      }
    }
    return payload;
  }

  // Events held by d_2 are counted in memory; all others in the events table.
  public final void d(String id) {
    // For an id already held by d_2, the count starts at 0 when the map has no entry, so a first
    // failure stores 1.
    if (com.facebook.ads.c0.t.d_2.b.contains(id) || com.facebook.ads.c0.t.d_2.c.containsKey(id)) {
      Integer attempts = com.facebook.ads.c0.t.d_2.c.get(id);
      if (attempts != null) {
        com.facebook.ads.c0.t.d_2.c.remove(id);
      } else {
        attempts = 0;
      }
      com.facebook.ads.c0.t.d_2.c.put(id, attempts.intValue() + 1);
      return;
    }
    // SQLiteException is swallowed so the unlock below still runs.
    com.facebook.ads.c0.s.e_2.h.lock();
    try {
      String attemptColumn = com.facebook.ads.c0.s.c.j.b;
      String idColumn = com.facebook.ads.c0.s.c.b.b;
      // The attempt column increments itself in SQL, and the id is bound as a parameter instead of
      // being concatenated.
      this.b.b().execSQL("UPDATE events SET " + attemptColumn + "=" + attemptColumn + "+1 WHERE " + idColumn + "=?",
          new String[]{id});
    } catch (SQLiteException sQLiteException) {}
    com.facebook.ads.c0.s.e_2.h.unlock();
  }

  /**
   * Returns false if any entry had a code from 1000 to 1999 or could not be read; codes outside 1
   * and 1000–2999 are skipped and count as handled.
   */
  public boolean e(JSONArray response) {
    boolean enabled = com.facebook.ads.c0.z.a.j(this.a_5);
    boolean allHandled = true;
    for (int i = 0; i < response.length(); i++) {
      try {
        JSONObject jSONObject = response.getJSONObject(i);
        String id = jSONObject.getString("id");
        int code = jSONObject.getInt("code");
        if (code == 1) {
          // When this.b.c(id) returns false and logging is enabled, the id moves from d_2's
          // attempt map into its id set, so d() then counts it in memory.
          if (!this.b.c(id) && enabled) {
            if (com.facebook.ads.c0.t.d_2.c.containsKey(id))
              com.facebook.ads.c0.t.d_2.c.remove(id);
            com.facebook.ads.c0.t.d_2.b.add(id);
          }
          continue;
        }
        if (code >= 1000 && code < 2000) {
          d(id);
          allHandled = false;
          continue;
        }
        if (code < 2000 || code >= 3000)
          continue;
        if (!this.b.c(id) && enabled) {
          if (com.facebook.ads.c0.t.d_2.c.containsKey(id))
            com.facebook.ads.c0.t.d_2.c.remove(id);
          com.facebook.ads.c0.t.d_2.b.add(id);
        }
      } catch (JSONException jSONException) {
        allHandled = false;
      }
    }
    return allHandled;
  }

  /**
   * Raises the attempt count of each event in the array; entries without an id are skipped.
   */
  public void g(JSONArray events) {
    int length = events.length();
    for (int i = 0; i < length; i++) {
      try {
        d(events.getJSONObject(i).getString("id"));
      } catch (JSONException jSONException) {}
    }
  }

  public void i() {
    com.facebook.ads.c0.s.e_2 database = this.b;
    // Calls f() on both database members under the shared lock before the d_2 state is reset.
    com.facebook.ads.c0.s.e_2.h.lock();
    try {
      database.c_3.f();
      database.b.f();
    } finally {
      com.facebook.ads.c0.s.e_2.h.unlock();
    }
    Context context = this.a_5;
    // The debuglogs file and d_2's set and map are reset together inside d_2.a's monitor.
    synchronized (com.facebook.ads.c0.t.d_2.a) {
      File logFile = new File(context.getFilesDir(), "debuglogs");
      if (logFile.exists())
        logFile.delete();
      com.facebook.ads.c0.t.d_2.f(context, 0);
      com.facebook.ads.c0.t.d_2.b.clear();
      com.facebook.ads.c0.t.d_2.c.clear();
    }
  }

  // Merges two time-ordered event arrays, keeping at most the given number of entries.
  public static JSONArray a(JSONArray first, JSONArray second, int limit) {
    // A null input returns the other array unchanged, which may itself be null.
    if (first == null)
      return second;
    if (second == null)
      return first;
    int firstLength = first.length();
    int secondLength = second.length();
    JSONArray jSONArray = new JSONArray();
    int firstIndex = 0;
    int secondIndex = 0;
    JSONObject firstItem = null;
    JSONObject secondItem = null;
    // Double.MAX_VALUE marks an empty slot, so an empty side never wins the comparison.
    double firstTime = Double.MAX_VALUE;
    double secondTime = Double.MAX_VALUE;
    // Each pass loads at most one pending item per side, emits one item and uses up one unit of
    // the limit.
    while ((firstIndex < firstLength || secondIndex < secondLength) && limit > 0) {
      if (firstIndex < firstLength && firstItem == null) {
        firstTime = Double.MAX_VALUE;
        try {
          firstItem = first.getJSONObject(firstIndex);
          firstTime = firstItem.getDouble("time");
        } catch (JSONException jSONException) {
          firstItem = null;
        }
        firstIndex++;
      }
      if (secondIndex < secondLength && secondItem == null) {
        secondTime = Double.MAX_VALUE;
        try {
          secondItem = second.getJSONObject(secondIndex);
          secondTime = secondItem.getDouble("time");
        } catch (JSONException jSONException) {
          secondItem = null;
        }
        secondIndex++;
      }
      // When both freshly loaded entries were malformed, the loop continues without using up the
      // limit.
      if (firstItem == null && secondItem == null)
        continue;
      // Ties go to the first array: times 5 and 5 emit first's item, while first 7 and second 3
      // emit second's.
      if (firstItem != null && !(secondTime < firstTime)) {
        jSONArray.put(firstItem);
        firstItem = null;
        firstTime = Double.MAX_VALUE;
      } else {
        jSONArray.put(secondItem);
        secondItem = null;
        secondTime = Double.MAX_VALUE;
      }
      limit--;
    }
    // The loop can end with one loaded item still unemitted, for example first [t=1] and second
    // [t=2], where t=1 is emitted and both indexes are used up; that leftover item is appended
    // only if the limit allows.
    if (limit > 0) {
      if (firstItem != null) {
        jSONArray.put(firstItem);
      } else if (secondItem != null) {
        jSONArray.put(secondItem);
      }
    }
    return jSONArray;
  }

  /**
   * Maps column 0 to column 1 for each row; a repeated key overwrites the earlier value.
   */
  public final JSONObject c(Cursor cursor) throws JSONException {
    JSONObject jSONObject = new JSONObject();
    while (cursor.moveToNext())
      jSONObject.put(cursor.getString(0), cursor.getString(1));
    return jSONObject;
  }

  /**
   * Reads fixed column positions, turns a null data string into an empty object, and passes both
   * time values through u_2.h.
   */
  public final JSONArray h(Cursor cursor) throws JSONException {
    JSONArray jSONArray = new JSONArray();
    cursor.moveToPosition(-1);
    while (cursor.moveToNext()) {
      JSONObject jSONObject = new JSONObject();
      jSONObject.put("id", cursor.getString(2));
      jSONObject.put("token_id", cursor.getString(0));
      jSONObject.put("type", cursor.getString(4));
      jSONObject.put("time", u_2.h(cursor.getDouble(5)));
      jSONObject.put("session_time", u_2.h(cursor.getDouble(6)));
      jSONObject.put("session_id", cursor.getString(7));
      String str = cursor.getString(8);
      jSONObject.put("data", str != null ? new JSONObject(str) : new JSONObject());
      jSONObject.put("attempt", cursor.getString(9));
      jSONArray.put(jSONObject);
    }
    return jSONArray;
  }

  /**
   * Builds the same fields as h(), but takes column positions from the constants in
   * com.facebook.ads.c0.s.c.
   */
  public final JSONArray f(Cursor cursor) throws JSONException {
    JSONArray jSONArray = new JSONArray();
    cursor.moveToPosition(-1);
    while (cursor.moveToNext()) {
      JSONObject jSONObject = new JSONObject();
      jSONObject.put("id", cursor.getString(com.facebook.ads.c0.s.c.b.a));
      jSONObject.put("token_id", cursor.getString(com.facebook.ads.c0.s.c.c.a));
      jSONObject.put("type", cursor.getString(com.facebook.ads.c0.s.c.e.a));
      jSONObject.put("time", u_2.h(cursor.getDouble(com.facebook.ads.c0.s.c.f.a)));
      jSONObject.put("session_time", u_2.h(cursor.getDouble(com.facebook.ads.c0.s.c.g.a)));
      jSONObject.put("session_id", cursor.getString(com.facebook.ads.c0.s.c.h.a));
      String str = cursor.getString(com.facebook.ads.c0.s.c.i.a);
      jSONObject.put("data", str != null ? new JSONObject(str) : new JSONObject());
      jSONObject.put("attempt", cursor.getString(com.facebook.ads.c0.s.c.j.a));
      jSONArray.put(jSONObject);
    }
    return jSONArray;
  }
}
