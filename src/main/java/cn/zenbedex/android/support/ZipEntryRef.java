package cn.zenbedex.android.support;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Keeps an entry together with the archive it came from, because reading the entry needs that
 * ZipFile.
 */
class ZipEntryRef
{
    public ZipFile file;
    public ZipEntry entry;

    public ZipEntryRef(ZipFile file, ZipEntry entry)
    {
        this.file = file;
        this.entry = entry;
    }
}
