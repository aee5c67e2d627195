// Stand-in for the Umeng share SDK's share-media type (the platform a share went to).
package com.umeng.socialize.c;

public enum a_2 {
    WEIXIN,
    WEIXIN_CIRCLE
}
