// Stand-in for Tencent's GDT ad SDK (com.qq.e.*): the data bound to a native express ad.
package com.qq.e.comm.pi;

public interface AdData {
    int getAdPatternType();
}
