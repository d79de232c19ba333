/*
 * Wraps one ConfigLoader.load call as a Runnable, holding the observer only weakly and swallowing
 * every throwable, so a failed load notifies nobody.
 */
package cn.zenbedex.android.config;

import java.lang.ref.WeakReference;
import java.util.Observer;

class ConfigLoadTask implements Runnable {

    private String data;

    private WeakReference observer;

    public ConfigLoadTask(String data, Observer observer) {
        this.data = data;
        this.observer = new WeakReference<Observer>(observer);
    }

    @Override
    public void run() {
        try {
            ConfigLoader.load(data, observer);
        } catch (Throwable ignore) {
        }
    }
}
