package cn.zenbedex.android.codes;

/**
 * One gyroscope reading, the rotation rates about the x, y and z axes, as GyroscopeListener
 * records it.
 */
public class FieldValues {
    public float x;
    public float y;
    public float z;

    public void update(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
