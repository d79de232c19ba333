/*
 * Holds the single shared WorkerPool, created when Holder is first initialized.
 */
package cn.zenbedex.android.core;

class Holder {
    static final WorkerPool INSTANCE = new WorkerPool();
}
