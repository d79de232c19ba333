/*
 * Builds a JSON array of environment findings for the application context given to collect.
 * collect stores that context in appContext and then runs up to four probes: a match of
 * native-supplied entries against a key read from a file, a native-supplied path, a reflective
 * walk from a singleton object to class names, and, on Android O and later, a check of where a new
 * file descriptor's link points. Each probe returns null when it has nothing to report, and only
 * non-null results are added. JSON keys, class and member names and paths come from decryptString
 * at run time.
 */
package cn.zenbedex.android.detect.probe;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.zenbedex.android.shell.common.HelperJNI;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnvInfoCollector {

    /**
     * Eager singleton. collect rewrites appContext on each call, so concurrent callers of the
     * shared instance share that field.
     */
    private static final EnvInfoCollector INSTANCE = new EnvInfoCollector();

    private Context appContext;
    /**
     * Decoded once, while INSTANCE is constructed during class initialization.
     */
    private String[] decodedStrings = new String[]{
            decryptString("0b3f617c2d723825722a69366423", 50),
            decryptString("0b556116231824537a42695164516d58", 88),
            decryptString("0b1761542a49314f384f3d47324a34017e106a1d67156a", 26),
            decryptString("0b7a6139233a28277f7f606466657268", 119),
            decryptString("0b2561663e7e3f793f387c347a3a70", 40)
    };

    private EnvInfoCollector() {
        super();
    }

    public static EnvInfoCollector getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the array text of the non-null probe results. It returns null when every probe
     * yields nothing or when any step throws.
     */
    public String collect(Context context) {
        appContext = context.getApplicationContext();
        try {
            JSONObject mapsInfo = collectMapsInfo();
            // Native call 25 with argument 1 must return a String. Any other type makes the cast
            // throw, and collect then returns null.
            String filepath = (String) HelperJNI.exprot(25, new Object[]{1});
            JSONObject pathInfo = new JSONObject();

            JSONObject fdInfo = null;
            JSONObject reflectInfo = collectReflectInfo();
            // The fd probe relies on java.nio.file, which exists only from API 26. Older devices
            // skip it, so fdInfo stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String dataDir = appContext.getApplicationInfo().dataDir;
                fdInfo = checkFdLink(dataDir);
            }

            // With a null filepath, JSONObject.put removes the key rather than storing null, and
            // the object is not appended below anyway.
            pathInfo.put(decryptString("0b4d6e4b6664577e73547b0f", 71), filepath);

            String result = null;
            // The array order is fixed: maps, path, reflection, fd.
            if (mapsInfo != null || filepath != null || reflectInfo != null || fdInfo != null) {
                JSONArray jsonArr = new JSONArray();
                if (mapsInfo != null) {
                    jsonArr.put(mapsInfo);
                }
                if (filepath != null) {
                    jsonArr.put(pathInfo);
                }
                if (reflectInfo != null) {
                    jsonArr.put(reflectInfo);
                }
                if (fdInfo != null) {
                    jsonArr.put(fdInfo);
                }
                result = jsonArr.toString();
            }

            return result;
        } catch (Exception throwable) {
            return null;
        }
    }

    /**
     * Gets an instance from a static field of a version-dependent class, calls a no-argument
     * accessor on it, and records three class names: the result's, that of an object from a
     * further getter, and the invocation handler's when the result is a dynamic Proxy. Returns
     * null if the holder class, accessor or instance is unavailable; otherwise the returned object
     * may be empty.
     */
    private JSONObject collectReflectInfo() {

        Class<?> proxyParentClazz = null;
        Class<?> innerClazz = null;
        Class<?> holderClazz = null;
        Class<?> singletonClazz = null;
        Method accessorMethod = null;

        try {
            holderClazz = Class.forName(decryptString("09356b2376257b6f206e3d6b7f1645114c1a450b5e0a", 59));
            accessorMethod = holderClazz.getDeclaredMethod(decryptString("0f6476", 103));
        } catch (Throwable e) {
            accessorMethod = null;
        }
        if (holderClazz == null || accessorMethod == null) {
            return null;
        }

        Object targetObject;
        // The class and field names differ on either side of API 26, but both branches read a
        // static instance the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                singletonClazz = Class.forName(decryptString("09216b3776317b7b346a34345b164c0b53144e197a35753a733864", 47));
                Field staticField = singletonClazz.getDeclaredField(decryptString("21386b2f7630692d6419481647104507643d6334683d792678", 49));
                staticField.setAccessible(true);
                // Field.get ignores its argument for a static field, so passing the Class object
                // works.
                targetObject = staticField.get(singletonClazz);
            } catch (Throwable e) {
                e.printStackTrace();
                targetObject = null;
            }
        } else {
            try {
                singletonClazz = Class.forName(decryptString("09676b7176777b3d342c34725b504c4d53524e5f7a73757c737e64424b57564845", 105));
                Field staticField = singletonClazz.getDeclaredField(decryptString("0f08460b411f5807", 42));
                staticField.setAccessible(true);
                targetObject = staticField.get(singletonClazz);
            } catch (Exception e) {
                targetObject = null;
            }
        }

        if (targetObject == null) {
            return null;
        }

        Object proxyObject = null;
        try {
            // Failures are swallowed. proxyObject stays null and the later steps skip themselves.
            proxyObject = accessorMethod.invoke(targetObject);
        } catch (Exception e) {
        }
        if (proxyObject != null) {
            proxyParentClazz = proxyObject.getClass();
        }

        Method innerGetter = null;
        Object innerObject = null;
        if (proxyParentClazz != null) {
            try {
                innerGetter = proxyParentClazz.getDeclaredMethod(decryptString("0951507a57705667", 66));
                innerObject = innerGetter.invoke(proxyObject);
            } catch (Throwable e) {
            }
        }

        if (innerObject != null) {
            innerClazz = innerObject.getClass();
        }

        Class proxyClazz = null;
        // Proxy.getInvocationHandler accepts only proxy instances, hence the instanceof guard.
        if (proxyObject instanceof Proxy) {
            InvocationHandler invocationHandler = Proxy.getInvocationHandler(proxyObject);
            proxyClazz = invocationHandler.getClass();
        }

        JSONObject reflectInfo = new JSONObject();
        try {
            if (proxyParentClazz != null) {
                reflectInfo.put(decryptString("1b5974507f596e426f", 66), proxyParentClazz.getName());
            }
            if (innerClazz != null) {
                reflectInfo.put(decryptString("0a7b65716466", 113), innerClazz.getName());
            }
            if (proxyClazz != null) {
                reflectInfo.put(decryptString("002367296f2078", 43), proxyClazz.getName());
            }
        } catch (Exception e) {

        }
        return reflectInfo;
    }

    /**
     * Matches entries of the native text against the key from readKeyValue. For each match whose
     * last segment names an existing file under a formatted path, it records the key, the path and
     * the raw entry under index-suffixed keys. The object is returned only when more than one
     * entry qualified.
     */
    private static JSONObject collectMapsInfo() {

        JSONObject mapsInfo = new JSONObject();

        String keyValue = readKeyValue();

        if (keyValue == null || keyValue.length() == 0) {
            return null;
        }
        String mapInfo = (String) HelperJNI.exprot(34, new Object[]{0});
        if (TextUtils.isEmpty(mapInfo)) {
            return null;
        }

        // split never returns null. The length check covers text that yields no entries once
        // trailing empty strings are dropped.
        String[] mapArr = mapInfo.split(decryptString("62", 47));
        if (mapArr == null || mapArr.length <= 0) {
            return null;
        }

        int suspiciousNum = 0;
        for (int i = 0; i < mapArr.length; ++i) {
            if (mapArr[i].contains(keyValue)) {
                int pos = mapArr[i].lastIndexOf(decryptString("48", 46));
                // A missing separator (-1) or one at index 0 keeps the whole entry. With the
                // separator at 5 in an 8-character entry, substring(6, 8) keeps the last two
                // characters.
                String entryName = mapArr[i].substring(pos > 0 ? pos + 1 : 0, mapArr[i].length());
                File entryFile = new File(String.format(Locale.US, decryptString("476a2a7f3f31743461212f2b79", 32), entryName));
                if (entryFile.exists()) {
                    try {
                        mapsInfo.put(decryptString("0e17630f7218", 25), keyValue);
                        // Suffixing the index i keeps keys distinct, so matches at entries 3 and 7
                        // add separate pairs. The key value is written again with the same content
                        // on each match.
                        mapsInfo.put(decryptString("0b616e6766595a541e", 107) + i, entryFile.getAbsolutePath());
                        mapsInfo.put(decryptString("0b646e62665c5a511e", 110) + i + decryptString("486d256a2e2f", 32), mapArr[i]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ++suspiciousNum;
                }
            }
        }

        // A single qualifying entry is not enough; at least two are needed to report.
        if (suspiciousNum > 1) {
            return mapsInfo;
        }

        return null;
    }

    /**
     * Reads a file through FileUtils and cuts the text between the last start marker and the last
     * end marker. It then strips a pattern and, when only digits remain, returns the number minus
     * 10000, formatted.
     */
    private static String readKeyValue() {
        String content = new String(FileUtils.readContent(
                decryptString("47292d3421787d6e74643d28393d242721", 119)));
        if (content.length() == 0) {
            return null;
        }
        // lastIndexOf means only the final occurrence of each marker counts.
        int startKeyIndex = content.lastIndexOf(decryptString("1d4878", 85));
        int endKeyIndex = content.lastIndexOf(decryptString("470c3601", 82));
        if (startKeyIndex < 0) {
            return null;
        }

        // A missing end marker means read to the end. The substring below needs endKeyIndex of at
        // least startKeyIndex + 4; otherwise it throws outside the try, and collect catches that
        // and returns null.
        if (endKeyIndex <= 0) {
            endKeyIndex = content.length();
        }

        // Text starts 4 characters past the marker index, so a marker at 10 gives text from 14.
        String firstVal = content.substring(startKeyIndex + 4, endKeyIndex);
        try {
            firstVal = firstVal.replaceAll(decryptString("62", 41), "");
            if (isDigitsOnly(firstVal)) {
                // For example, 10123 gives 123 and 00042 gives -9958. Digit strings too long for
                // an int make parseInt throw; that is caught and yields null.
                int parsedValue = Integer.parseInt(firstVal);
                return String.format(Locale.US, decryptString("1d501a6e5e2f", 20), parsedValue - 10000);
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Character.isDigit accepts any Unicode decimal digit, and parseInt accepts the same digits,
     * so this check and the parse agree.
     */
    private static boolean isDigitsOnly(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); ++i) {
            char c = str.charAt(i);
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Creates a file in the data directory, reads its descriptor number reflectively and resolves
     * the descriptor's symbolic link. A final segment differing from the created name is recorded
     * with both names. A match records a fixed entry only when a path derived by renaming is
     * readable; otherwise it returns null. Exceptions are recorded in the object, not thrown.
     */
    private JSONObject checkFdLink(String dataDir) {
        JSONObject fdInfo = new JSONObject();
        FileOutputStream fos = null;
        try {
            String chkName = decryptString("1c394f125e0459", 40);
            // The constructor creates or truncates the file. The stream stays open until finally,
            // so the descriptor number stays valid while its link is read.
            fos = new FileOutputStream(dataDir + File.separator + chkName);
            FileDescriptor fd = fos.getFD();

            Field descriptorField = fd.getClass().getDeclaredField(decryptString("0c29723963227a26613b", 41));
            descriptorField.setAccessible(true);
            int fdInt = (Integer) descriptorField.get(fd);
            java.nio.file.Path path = Paths.get(String.format(Locale.US, decryptString("470f2d12215e7d4874423d0b3f403501", 81), fdInt));
            String linkedFdDir = Files.readSymbolicLink(path).toString();
            // The leading separator is kept, so /data/x/name gives /name, which is why the
            // comparison adds File.separator.
            String linkedFdName = linkedFdDir.substring(linkedFdDir.lastIndexOf(File.separator));
            if (!linkedFdName.equals(File.separator + chkName)) {
                fdInfo.put(decryptString("0e1a", 25),
                        decryptString("2e7b4b14340940", 114) + File.separator + chkName
                                + decryptString("484c5e4e34", 65) + linkedFdName);
            } else {
                // replace changes every occurrence of chkName in the path, not only the last
                // segment.
                String realFileDir = linkedFdDir.replace(chkName, decryptString("465d", 92));
                if (new File(realFileDir).canRead() == true) {
                    fdInfo.put(decryptString("0e4f", 76), decryptString("2e404151", 67));
                } else {
                    fdInfo = null;
                }
            }
            return fdInfo;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                fdInfo.put(decryptString("0e535d69", 80), e.getMessage());
            } catch (JSONException je) {
                je.printStackTrace();
            }
            return fdInfo;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {

                }
            }
        }
    }

    // Decodes a hex string whose bytes are XOR-chained with the given key.
    public static String decryptString(String str, int key) {
        // Hex pairs become bytes, high nibble first. The first byte is XORed with 104. The second
        // uses the decoded first byte; later bytes use the previous raw byte, each also XORed with
        // key^1. For invented raw bytes 0x10,0x20,0x30 and key 3: 0x78, 0x78^0x20^0x02=0x5A,
        // 0x20^0x30^0x02=0x12.
        try {
            char[] query = str.toCharArray();
            final String hexs = "0123456789abcdef";
            // An odd trailing character is ignored. An empty input makes decode[0] throw, which is
            // caught and returns an empty string.
            int byteCount = str.length() / 2;
            byte[] decode = new byte[byteCount];
            int index = 0;
            int high = 0;
            while (index < byteCount) {
                high = hexs.indexOf(query[index * 2]);
                decode[index] = (byte) (hexs.indexOf(query[(index * 2) + 1]) | (high << 4));
                index++;
            }
            byte b = (byte) (key ^ 1);

            byte firstMask = 104;
            int decodeLength = decode.length;
            decode[0] = (byte) (decode[0] ^ firstMask);
            byte previous = decode[0];
            for (int pos = 1; pos < decodeLength; pos++) {
                byte current = decode[pos];
                decode[pos] = (byte) ((previous ^ decode[pos]) ^ b);
                previous = current;
            }
            // Invalid UTF-8 sequences become replacement characters instead of throwing.
            return new String(decode, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
