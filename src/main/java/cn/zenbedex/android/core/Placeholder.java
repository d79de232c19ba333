/*
 * Empty package-private class with no members or behaviour.
 */
package cn.zenbedex.android.core;

class Placeholder {
}
