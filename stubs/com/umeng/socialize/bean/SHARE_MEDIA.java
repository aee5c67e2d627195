// Stand-in for the Umeng share SDK's share-media type (the platform a share went to).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
