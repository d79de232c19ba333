/*
 * Gson envelope for API responses: the typed data payload plus the optional ext block, with code
 * and message inherited from BaseJsonHolder.
 */
package net.fenrelix.luckycalendar.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsonObjectHolder<T> extends BaseJsonHolder {
    @Expose
    @SerializedName("data")
    private T data;

    @Expose
    @SerializedName("ext")
    private ExtInfo ext;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ExtInfo getExt() {
        return ext;
    }

    public void setExt(ExtInfo ext) {
        this.ext = ext;
    }
}
