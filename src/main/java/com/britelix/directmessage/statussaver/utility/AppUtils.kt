/*
 * Wraps one private SharedPreferences file, named by AppConstants.SHARED_PREFS_KEY, with boolean
 * and string getters and setters, and adds a JSON key lookup and an installer query. Each call
 * reopens the file by name, so callers pass only a Context and a key. Missing keys read back as
 * false or null.
 */
package com.britelix.directmessage.statussaver.utility

import android.content.Context
import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject

object AppUtils {

    fun saveBooleanInSharedPrefs(context: Context, key: String, value: Boolean) {
        val sharedPreferences = context.getSharedPreferences(AppConstants.SHARED_PREFS_KEY, Context.MODE_PRIVATE)
        // commit() writes synchronously and blocks the calling thread until the write finishes.
        sharedPreferences.edit().putBoolean(key, value).commit()
    }

    fun getBooleanFromSharedPrefs(context: Context, key: String): Boolean {
        val sharedPreferences = context.getSharedPreferences(AppConstants.SHARED_PREFS_KEY, Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean(key, false)
    }

    /**
     * Returns the value stored under key in JSON object text as a string, or null for null or
     * empty input or when the key is absent; for example, key "a" in {"a":1} gives "1". Text that
     * is not a JSON object throws JSONException from the constructor.
     */
    @Throws(JSONException::class)
    fun getKeyFromJson(key: String, json: String?): String? {

        if (TextUtils.isEmpty(json)) {
            return null
        }
        val jobj = JSONObject(json)
        val keys = jobj.keys()
        while (keys.hasNext()) {
            val s = keys.next()
            // Matching is exact and case-sensitive, and the loop returns at the first match.
            if (s.contentEquals(key)) {
                try {
                    return jobj.get(key).toString()
                } catch (e: JSONException) {
                }

            }
        }

        return null
    }

    fun saveStringInSharedPrefs(context: Context, key: String, value: String) {
        val sharedPreferences = context.getSharedPreferences(AppConstants.SHARED_PREFS_KEY, Context.MODE_PRIVATE)
        sharedPreferences.edit().putString(key, value).commit()
    }

    fun getStringFromSharedPrefs(context: Context, key: String): String? {
        val sharedPreferences = context.getSharedPreferences(AppConstants.SHARED_PREFS_KEY, Context.MODE_PRIVATE)
        return sharedPreferences.getString(key, null)
    }

    fun getInstallerPackageName(context: Context): String? {
        // The package name is written out here instead of read from context, so every build
        // queries that same package.
        return context.packageManager.getInstallerPackageName("com.britelix.directmessage.statussaver")
    }
}
