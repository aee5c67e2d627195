// Stand-in for the MobVista app-wall handler. It loads nothing and leaves the given layout as it is.
package com.mobvista.msdk.out;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class MvWallHandler {
    private final Map<String, Object> properties;

    public MvWallHandler(Map<String, Object> properties, Context context, ViewGroup layout) {
        this.properties = properties;
    }

    public static Map<String, Object> getWallProperties(String unitId) {
        return new HashMap<String, Object>();
    }

    public void setHandlerCustomerLayout(ViewGroup layout) {
    }

    public void load() {
        Log.d("MobVistaStandIn", "wall load " + properties.keySet());
    }
}
