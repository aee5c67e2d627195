// Stand-in for the community API client's callback interface (the result of a community request).
package com.obsavel.VsCommunity.Api;

public interface VSApiInterFace {
    void VideoShowActionApiCallBake(String result, int type, String result2);
}
