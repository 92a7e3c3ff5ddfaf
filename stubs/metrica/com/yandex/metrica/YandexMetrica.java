/*
 * Stand-in for Yandex AppMetrica's YandexMetrica: the served library reports to Yandex's servers,
 * which no machine here may reach, and needs an account's key. Events are only written to the log.
 */
package com.yandex.metrica;

import android.util.Log;

public class YandexMetrica {

    public static void reportEvent(String eventName) {
        Log.i("YandexMetrica", eventName);
    }
}
