/*
 * Turns a request object into an MtopRequest once, at construction, by reading its fields through
 * reflection, and sends it through a new MtopProxy on each call. syncRequest returns the response
 * directly. asyncRequest gives MtopProxy a single callback that passes the finish event to the
 * registered listeners in the order they were added.
 */
package mtopsdk.mtop.intf;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopNetworkProp;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Builds one call from a request object and sends it. The object's fields API_NAME, VERSION,
 * NEED_ECODE and NEED_SESSION name the API and its needs; every other instance field (public or
 * not, static and transient ones excepted) becomes a parameter of the data JSON under its field
 * name. Null values are left out.
 */
public class MtopBuilder {
    private static final String TAG = "mtopsdk.MtopBuilder";

    private final MtopRequest mtopRequest;
    private final MtopNetworkProp property = new MtopNetworkProp();
    /**
     * The async callback reads this list when the call finishes, not when it is sent, so a
     * listener added after asyncRequest can still be called.
     */
    private final List<DefaultMtopCallback> listeners = new ArrayList<DefaultMtopCallback>();

    MtopBuilder(IMTOPDataObject inputDo, String ttid) {
        this.mtopRequest = toMtopRequest(inputDo);
        this.property.ttid = ttid;
    }

    public MtopBuilder addListener(DefaultMtopCallback listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public MtopResponse syncRequest() {
        // A new proxy is built on each call with no callback, so the same builder can be sent more
        // than once.
        return new MtopProxy(mtopRequest, property, null).syncApiCall();
    }

    /**
     * Sends on a worker thread; each listener's onFinished gets the response.
     */
    public void asyncRequest() {
        new MtopProxy(mtopRequest, property, new DefaultMtopCallback() {
            @Override
            public void onFinished(MtopFinishEvent event, Object context) {
                for (DefaultMtopCallback listener : listeners) {
                    listener.onFinished(event, context);
                }
            }
        }).asyncApiCall();
    }

    static MtopRequest toMtopRequest(IMTOPDataObject inputDo) {
        MtopRequest request = new MtopRequest();
        // A null object gives an empty request with no API name and no data.
        if (inputDo == null) {
            return request;
        }
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        try {
            // Walks from the object's own class up through its superclasses and stops before
            // Object, so inherited fields are included and subclass fields are visited first.
            for (Class<?> cls = inputDo.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                for (Field field : cls.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    // Needed to read private and protected fields; any failure here jumps to the
                    // catch and ends the whole walk.
                    field.setAccessible(true);
                    Object value = field.get(inputDo);
                    String name = field.getName();
                    // The four named fields are set on each declaration found, so when a subclass
                    // and a superclass both declare one, the superclass value, visited last, is
                    // kept. A non-String API_NAME or VERSION throws on the cast and ends the walk.
                    if ("API_NAME".equals(name)) {
                        request.setApiName((String) value);
                    } else if ("VERSION".equals(name)) {
                        request.setVersion((String) value);
                    } else if ("NEED_ECODE".equals(name)) {
                        // Only Boolean TRUE sets the flag; null, false or any other value gives
                        // false.
                        request.setNeedEcode(Boolean.TRUE.equals(value));
                    } else if ("NEED_SESSION".equals(name)) {
                        request.setNeedSession(Boolean.TRUE.equals(value));
                    } else if (value != null && !params.containsKey(name)) {
                        params.put(name, value);
                    }
                }
            }
            // For example, fields itemId=12 and name=null give {"itemId":12}, and an object with
            // only the four named fields gives {}.
            request.setData(JSON.toJSONString(params));
        } catch (Exception e) {
            // setData runs only when the walk finishes, so after a failure the request keeps
            // whatever was set before the error and has no data.
            TBSdkLog.e(TAG, "[toMtopRequest] read request object failed: " + inputDo.getClass().getName(), e);
        }
        return request;
    }
}
