/*
 * Marker binder interface that adds no members to what IInterface declares.
 */
package cn.zenbedex.android.internal.service.impl;

import android.os.IInterface;

public interface IInfoService extends IInterface {

}
