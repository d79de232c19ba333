/*
 * Base for information providers that report completion through an optional ReadyCallback, passing
 * themselves to it when a subclass calls notifyReady. It also keeps an in-memory list of log
 * lines, added as text or as exceptions, which getLogs joins into one string. Version and session
 * id default to null.
 */
package cn.zenbedex.android.internal.service;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象信息收集类
 */
public abstract class BaseInfoService implements InfoProvider {


    private static final String TAG = decode("432b502e5a3d", 31);


    /**
     * 所有日志消息集合
     *
     */
    private List logs = new ArrayList();



    protected Context context;
    protected ReadyCallback readyCallback;

    public BaseInfoService(Context context, ReadyCallback readyCallback) {
        this.context = context;
        this.readyCallback = readyCallback;
    }

    /**
     * Does nothing when no callback was supplied.
     */
    protected void notifyReady() {
        if (readyCallback != null) {
            readyCallback.onReady(this);
        }
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public String getLogs() {
        // Each entry is followed by a newline, so logs "a" and "b" give "a\nb\n". With no entries
        // the builder stays empty and null is returned instead of "".
        StringBuilder sb = new StringBuilder();
        for (String log : (List<String>) logs) {
            sb.append(log).append('\n');
        }
        if (!TextUtils.isEmpty(sb.toString()))
            return sb.toString();
        return null;
    }

    @Override
    public String getSessionId() {
        return null;
    }

    public void addLog(String log) {
            this.logs.add(log);
    }

    public void addLog(Exception ex) {
            // Stores a decoded prefix followed by the exception's toString text.
            this.logs.add(decode("51295e2f4b2b562d57794d", 62) + ex);
    }


    /**
     * Uses the same scheme as AbstractServiceBinder.decodeText, but with key secret ^ 0x2a and
     * 0x14 for the first byte. Empty or invalid input prints the stack trace and yields "".
     */
    public static String decode(String input, int secret) {
        try {
            int strSize = input.length() / 2;
            char[] chars = input.toCharArray();
            byte[] bytes = new byte[strSize];
            int key = secret ^ 0x2a;
            for (int i = 0; i < strSize; i++) {
                bytes[i] = (byte) (("0123456789abcdef".indexOf(chars[2 * i]) << 4) | "0123456789abcdef".indexOf(chars[2 * i + 1]));
            }
            int bytesSize = bytes.length;
            byte last = bytes[0];
            bytes[0] = (byte) (last ^ 0x14);
            last = bytes[0];

            for (int i = 1; i < bytesSize; i++) {
                byte temp = bytes[i];
                bytes[i] = (byte) (last ^ bytes[i] ^ key);
                last = temp;
            }
            return new String(bytes, "utf-8");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
