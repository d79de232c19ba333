/*
 * Keeps a set of private boolean switches, each tagged with a numeric code and starting as true,
 * and exposes them through the CheckSource interface. Calling report with a code records it in a
 * list and turns off every switch tagged with that code, found by scanning the annotated fields
 * through reflection. Nothing in the class sets a switch back to true once it is off.
 */
package cn.zenbedex.android.config;


import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlagRegistry implements cn.zenbedex.android.check.CheckSource {

    /**
     * report matches the number in the annotation, not the field name. A code that no field
     * carries is still recorded but turns nothing off.
     */
    @CheckCode(value = 70)
    private boolean flag70 = true;

    @CheckCode(value = 31)
    private boolean flag31 = true;

    @CheckCode(value = 26)
    private boolean flag26 = true;

    @CheckCode(value = 82)
    private boolean flag82 = true;

    @CheckCode(value = 102)
    private boolean flag102 = true;

    @CheckCode(value = 17)
    private boolean flag17 = true;

    @CheckCode(value = 15)
    private boolean flag15 = true;

    @CheckCode(value = 49)
    private boolean flag49 = true;

    @CheckCode(value = 103)
    private boolean flag103 = true;

    @CheckCode(value = 101)
    private boolean flag101 = true;

    @CheckCode(value = 22)
    private boolean flag22 = true;

    @CheckCode(value = 41)
    private boolean flag41 = true;

    @CheckCode(value = 9)
    private boolean flag9 = true;

    @CheckCode(value = 23)
    private boolean flag23 = true;

    @CheckCode(value = 19)
    private boolean flag19 = true;

    @CheckCode(value = 30)
    private boolean flag30 = true;

    @CheckCode(value = 28)
    private boolean flag28 = true;

    @CheckCode(value = 36)
    private boolean flag36 = true;

    @CheckCode(value = 29)
    private boolean flag29 = true;

    @CheckCode(value = 40)
    private boolean flag40 = true;

    @CheckCode(value = 37)
    private boolean flag37 = true;

    @CheckCode(value = 38)
    private boolean flag38 = true;

    @CheckCode(value = 39)
    private boolean flag39 = true;

    @CheckCode(value = 105)
    private boolean flag105 = true;

    /**
     * Copy-on-write lets a caller iterate the list from getReportedCodes while report appends,
     * without a ConcurrentModificationException.
     */
    private List reportedCodes = new CopyOnWriteArrayList();

    /**
     * The code is recorded before disabling, so it stays in the list even if disabling fails. Each
     * call appends one entry: report(31) twice stores 31 twice, and flag31 stays false after the
     * first call.
     */
    public void report(Integer code) {
        this.reportedCodes.add(code);
        this.disableFlag(code);
    }

    // Switches off every flag whose annotation carries the given code.
    private void disableFlag(Integer code) {
        // Any exception from the scan or the write is dropped with no sign to the caller. A flag
        // not yet reached keeps its value, and one already switched off stays off.
        try {
            // getDeclaredFields reads the runtime class's own fields, private ones included but
            // not inherited ones. An instance of a subclass would scan the subclass's fields
            // instead of these.
            Field[] declaredFields = this.getClass().getDeclaredFields();
            Field[] fields = declaredFields;
            int count = declaredFields.length;

            for(int index = 0; index < count; ++index) {
                Field field = fields[index];
                CheckCode annotation = field.getAnnotation(CheckCode.class);
                if (annotation != null && code == annotation.value()) {
                    // setAccessible is needed because the flags are private. field.set unwraps the
                    // boxed false into the primitive field.
                    field.setAccessible(true);
                    field.set(this, false);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Returns the live list itself, not a copy, so later reports appear in it.
     */
    @Override
    public List getReportedCodes() {
        return this.reportedCodes;
    }

    @Override
    public boolean isFlag70() {
        return this.flag70;
    }

    @Override
    public boolean isFlag31() {
        return this.flag31;
    }

    @Override
    public boolean isFlag26() {
        return this.flag26;
    }

    @Override
    public boolean isFlag82() {
        return this.flag82;
    }

    @Override
    public boolean isFlag102() {
        return this.flag102;
    }

    @Override
    public boolean isFlag17() {
        return this.flag17;
    }

    @Override
    public boolean isFlag15() {
        return this.flag15;
    }

    @Override
    public boolean isFlag103() {
        return this.flag103;
    }

    @Override
    public boolean isFlag101() {
        return this.flag101;
    }

    @Override
    public boolean isFlag22() {
        return this.flag22;
    }

    @Override
    public boolean isFlag41() {
        return this.flag41;
    }

    @Override
    public boolean isFlag9() {
        return this.flag9;
    }

    @Override
    public boolean isFlag23() {
        return this.flag23;
    }

    @Override
    public boolean isFlag19() {
        return this.flag19;
    }

    @Override
    public boolean isFlag30() {
        return this.flag30;
    }

    @Override
    public boolean isFlag28() {
        return this.flag28;
    }

    @Override
    public boolean isFlag36() {
        return this.flag36;
    }

    @Override
    public boolean isFlag29() {
        return this.flag29;
    }

    @Override
    public boolean isFlag40() {
        return this.flag40;
    }

    @Override
    public boolean isFlag37() {
        return this.flag37;
    }

    @Override
    public boolean isFlag38() {
        return this.flag38;
    }

    @Override
    public boolean isFlag39() {
        return this.flag39;
    }

    @Override
    public boolean isFlag105() {
        return this.flag105;
    }

    /**
     * Package-private, so only classes in this package can create a registry, and each new one
     * starts with every flag true.
     */
    FlagRegistry() {
    }
}
