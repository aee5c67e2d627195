// Stand-in for the Umeng share SDK's share-result callback.
package com.umeng.socialize;

import com.umeng.socialize.c.a_2;

public interface UMShareListener {
    void onResult(a_2 media);

    void onError(a_2 media, Throwable throwable);

    void onCancel(a_2 media);
}
