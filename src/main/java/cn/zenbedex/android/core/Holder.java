package cn.zenbedex.android.core;

class Holder {
    static final SessionSnapshot INSTANCE = new SessionSnapshot();
}
