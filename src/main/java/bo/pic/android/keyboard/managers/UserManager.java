/*
 * Hands out a user agent and a random UUID, each created on first request and persisted in private
 * preferences so later calls and restarts return the same value.
 */
package bo.pic.android.keyboard.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import bo.pic.android.keyboard.utils.Config;

import java.util.UUID;

public final class UserManager {

  private static final String KEY_AGENT = "UserAgent";
  private static final String KEY_UUID = "UserUuid";
  private static final String PREFERENCES = "UserUtil";

  private final SharedPreferences preferences;

  public UserManager(Context context) {
    preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
  }

  /**
   * Synchronized so concurrent first calls don't each store a value; an empty stored string counts
   * as missing and is replaced.
   */
  public synchronized String getUserAgent() {
    if (TextUtils.isEmpty(preferences.getString(KEY_AGENT, null))) {
      preferences.edit().putString(KEY_AGENT, onCreateUserAgent()).apply();
    }
    // Reading back right after apply works because apply updates the in-memory map before it
    // writes to disk.
    return preferences.getString(KEY_AGENT, null);
  }

  public synchronized String getUserUuid() {
    if (TextUtils.isEmpty(preferences.getString(KEY_UUID, null))) {
      preferences.edit().putString(KEY_UUID, onCreateUserUuid()).apply();
    }
    return preferences.getString(KEY_UUID, null);
  }

  private String onCreateUserAgent() {
    return Config.USER_AGENT;
  }

  private String onCreateUserUuid() {
    return UUID.randomUUID().toString();
  }
}
