/*
 * Persists app settings in one global SharedPreferences file and per-user settings in a separate
 * file for each user id, writing every change with commit. PreferenceHelper keeps the global file,
 * which also records the current user id. getCurUserPref builds a UserPreference for that id the
 * first time it is needed and caches it; setCurrentUserId and logout drop the cache, so the next
 * call opens the new user's file. logout saves the old id as the last user id, and
 * getLastLoginUserNick reads that id before the current one. Getters fall back to a fixed default
 * when a key was never written.
 */
package com.telnenor.bluestone.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class PreferenceHelper {

	/**
	 * Per-user store: the constructor opens a file whose name ends with the user id, so the same
	 * key under two ids lives in two files. Being an inner class, each instance belongs to the
	 * PreferenceHelper that created it.
	 */
	public class UserPreference {

		private SharedPreferences prefs;

		/**
		 * An empty id is not rejected here; the callers in this class only construct one with a
		 * non-empty id.
		 */
		public UserPreference(Context context, String userId) {
			prefs = context.getSharedPreferences("aitaobao_pref_" + userId, Context.MODE_PRIVATE);
		}

		public void setNick(String nick) {
			Editor editor = prefs.edit();
			editor.putString("user_nick", nick);
			editor.commit();
		}

		public String getNick() {
			return prefs.getString("user_nick", "");
		}

		public void setUserId(String userId) {
			Editor editor = prefs.edit();
			editor.putString("user_id", userId);
			editor.commit();
		}

		public String getUserId() {
			return prefs.getString("user_id", "");
		}

		public void setToken(String token) {
			Editor editor = prefs.edit();
			editor.putString("token", token);
			editor.commit();
		}

		public String getToken() {
			return prefs.getString("token", "");
		}

		public void setSid(String sid) {
			Editor editor = prefs.edit();
			editor.putString("sid", sid);
			editor.commit();
		}

		public String getSid() {
			return prefs.getString("sid", "");
		}

		public void setEcode(String ecode) {
			Editor editor = prefs.edit();
			editor.putString("ecode", ecode);
			editor.commit();
		}

		public String getEcode() {
			return prefs.getString("ecode", "");
		}

		public void setCookies(String cookies) {
			Editor editor = prefs.edit();
			editor.putString("cookies", cookies);
			editor.commit();
		}

		public String getCookies() {
			return prefs.getString("cookies", "");
		}

		/**
		 * messageId is unboxed for putLong, so passing null throws NullPointerException before
		 * anything is written.
		 */
		public void setMessageId(Long messageId) {
			Editor editor = prefs.edit();
			editor.putLong("message_id", messageId);
			editor.commit();
		}

		public Long getMessageId() {
			return prefs.getLong("message_id", 0L);
		}

		public void setRecieveMessage(boolean isRecieve) {
			Editor editor = prefs.edit();
			editor.putBoolean("receive_message", isRecieve);
			editor.commit();
		}

		/**
		 * The three receive_* switches read as on until they are explicitly set to false.
		 */
		public boolean isRecieveMessage() {
			return prefs.getBoolean("receive_message", true);
		}

		public void setRecieveGold(boolean isRecieve) {
			Editor editor = prefs.edit();
			editor.putBoolean("receive_gold", isRecieve);
			editor.commit();
		}

		public boolean isRecieveGold() {
			return prefs.getBoolean("receive_gold", true);
		}

		public void setRecieveBroadcast(boolean isRecieve) {
			Editor editor = prefs.edit();
			editor.putBoolean("receive_broadcast", isRecieve);
			editor.commit();
		}

		public boolean isRecieveBroadcast() {
			return prefs.getBoolean("receive_broadcast", true);
		}

		public void setNewMsgNum(int newMsgNum) {
			Editor editor = prefs.edit();
			editor.putInt("new_message_num", newMsgNum);
			editor.commit();
		}

		public int getNewMsgNum() {
			return prefs.getInt("new_message_num", 0);
		}

		/**
		 * Removing the key rather than writing 0 still makes getNewMsgNum return 0, since that is
		 * its default.
		 */
		public void clearNewMsgNum() {
			Editor editor = prefs.edit();
			editor.remove("new_message_num");
			editor.commit();
		}

		/**
		 * Each tag gets its own key by appending it to a fixed prefix, e.g. tag "feed" reads
		 * "sync_task_result_feed"; a tag never recorded reads false here and 0 from
		 * getLastSyncTime.
		 */
		public boolean getLastSyncResult(String tag) {
			return prefs.getBoolean("sync_task_result_" + tag, false);
		}

		public void setLastSyncResult(String tag, boolean result) {
			Editor editor = prefs.edit();
			editor.putBoolean("sync_task_result_" + tag, result);
			editor.commit();
		}

		public long getLastSyncTime(String tag) {
			return prefs.getLong("sync_task_time_" + tag, 0L);
		}

		public void setLastSyncTime(String tag, long time) {
			Editor editor = prefs.edit();
			editor.putLong("sync_task_time_" + tag, time);
			editor.commit();
		}
	}

	/**
	 * userPref caches the UserPreference for the current user id and is reset to null whenever
	 * that id changes or the user logs out.
	 */
	private SharedPreferences prefs;
	private UserPreference userPref;

	private Context context;

	public PreferenceHelper(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("aitaobao_pref", Context.MODE_PRIVATE);
	}

	/**
	 * Returns -1 when no version has been stored yet.
	 */
	public int getLastVersionCode() {
		return prefs.getInt("last_version", -1);
	}

	public void setLastVersionCode(int versionCode) {
		prefs.edit().putInt("last_version", versionCode).commit();
	}
	
	
	public int getLastVersionCodeForShowCard() {
		return prefs.getInt("last_version_code_for_show_card", -1);
	}

	public void setLastVersionCodeForShowCard(int versionCode) {
		prefs.edit().putInt("last_version_code_for_show_card", versionCode).commit();
	}

	public boolean confirmToExit() {
		return prefs.getBoolean("confirm_to_exit", true);
	}

	public void setConfirmToExit(boolean confirm) {
		prefs.edit().putBoolean("confirm_to_exit", confirm).commit();
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so an empty stored id counts as logged out.
	 */
	public boolean alreadyLoggedIn() {
		return !TextUtils.isEmpty(getCurrentUserId());
	}

	public void setIsFirstLaunch(boolean isFistLaunch) {
		Editor editor = prefs.edit();
		editor.putBoolean("first_launch", isFistLaunch);
		editor.commit();
	}

	public boolean isFirstLaunch() {
		return prefs.getBoolean("first_launch", true);
	}

	public long getLastFetchSearchCategoryTime() {
		return prefs.getLong("last_fetch_search_category_time", 0L);
	}

	public void setLastFetchSearchCategoryTime(long time) {
		Editor editor = prefs.edit();
		editor.putLong("last_fetch_search_category_time", time);
		editor.commit();
	}

	public long getLastCheckUpdateTime() {
		return prefs.getLong("last_check_update_time", 0L);
	}

	public void setLastCheckUpdateTime(long time) {
		Editor editor = prefs.edit();
		editor.putLong("last_check_update_time", time);
		editor.commit();
	}

	public String getCurrentUserId() {
		return prefs.getString("current_user_id", "");
	}

	/**
	 * Clearing the cache after the write makes the next getCurUserPref open the file for the new
	 * id instead of reusing the previous user's.
	 */
	public void setCurrentUserId(String userId) {
		Editor editor = prefs.edit();
		editor.putString("current_user_id", userId);
		editor.commit();
		userPref = null;
	}

	private void setLastUserId(String userId) {
		Editor editor = prefs.edit();
		editor.putString("last_user_id", userId);
		editor.commit();
	}

	private String getLastUserId() {
		return prefs.getString("last_user_id", "");
	}

	/**
	 * The id is saved as the last user before it is cleared, so getLastLoginUserNick can still
	 * find the nick after logout; a logout with no current user keeps the earlier last id.
	 */
	public void logout() {
		String userId = getCurrentUserId();
		if (!TextUtils.isEmpty(userId)) {
			setLastUserId(userId);
		}
		setCurrentUserId("");
		userPref = null;
	}

	/**
	 * Returns null when no user is logged in, so callers must check the result. Otherwise it
	 * builds the store once and reuses it until the current id changes.
	 */
	public UserPreference getCurUserPref() {
		if (userPref == null) {
			if (getCurrentUserId().equals("")) {
				return null;
			}
			userPref = new UserPreference(context, getCurrentUserId());
		}
		return userPref;
	}

	/**
	 * Prefers the last logged-out user, then the current one, and returns "" when neither id is
	 * stored. It builds a fresh UserPreference each time instead of using the cache, so it also
	 * works for a user who is not current.
	 */
	public String getLastLoginUserNick() {

		String lastUserId = getLastUserId();
		if (!TextUtils.isEmpty(lastUserId)) {
			return new UserPreference(context, lastUserId).getNick();
		}

		String currentUserId = getCurrentUserId();
		if (!TextUtils.isEmpty(currentUserId)) {
			return new UserPreference(context, currentUserId).getNick();
		}

		return "";
	}

	public String getShareAddress() {
		return prefs.getString("share_address", "");
	}

	public void setShareAddress(String shareAddress) {
		Editor editor = prefs.edit();
		editor.putString("share_address", shareAddress);
		editor.commit();
	}

	public Long getCommentObjId() {
		return prefs.getLong("match_comment_obj_id", 0l);
	}

	/**
	 * Same unboxing rule as setMessageId: null throws before the write.
	 */
	public void setCommentObjId(Long objId) {
		Editor editor = prefs.edit();
		editor.putLong("match_comment_obj_id", objId);
		editor.commit();
	}

	public void clearCommentObjId() {
		Editor editor = prefs.edit();
		editor.remove("match_comment_obj_id");
		editor.commit();
	}

	public String getComment() {
		return prefs.getString("match_comment", "");
	}

	public void setComment(String comment) {
		Editor editor = prefs.edit();
		editor.putString("match_comment", comment);
		editor.commit();
	}

	public void clearComment() {
		Editor editor = prefs.edit();
		editor.remove("match_comment");
		editor.commit();
	}

	public void setShowUpdateTip(boolean isShow) {
		Editor editor = prefs.edit();
		editor.putBoolean("square_update_tip", isShow);
		editor.commit();
	}

	public boolean isShowUpdateTip() {
		return prefs.getBoolean("square_update_tip", false);
	}

	public Long getUpdateTipTime() {
		return prefs.getLong("square_update_time", 0);
	}

	public void setUpdateTipTime(Long time) {
		Editor editor = prefs.edit();
		editor.putLong("square_update_time", time);
		editor.commit();
	}

	public Long getDiscoveryUpdateTime() {
		return prefs.getLong("discovery_update_time", 0);
	}

	public void setDiscoveryUpdateTime(Long time) {
		Editor editor = prefs.edit();
		editor.putLong("discovery_update_time", time);
		editor.commit();
	}
}
