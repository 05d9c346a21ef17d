// Stand-in for the Cocos2d-x engine's helper: the game's keys go to one SharedPreferences file of
// the app, the store that the game's native side reads them from.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {

    private static SharedPreferences store;

    static void init(Context context) {
        store = context.getSharedPreferences("game_keys", Context.MODE_PRIVATE);
    }

    public static void setIntegerForKey(String key, int value) {
        store.edit().putInt(key, value).apply();
    }

    public static void setBoolForKey(String key, boolean value) {
        store.edit().putBoolean(key, value).apply();
    }
}
