// Stand-in for the Aliyun OSS (old mbaas SDK) SaveCallback (not served): an upload's progress and outcome.
package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

public interface SaveCallback {

    void onSuccess(String objectKey);

    void onProgress(String objectKey, int byteCount, int totalSize);

    void onFailure(String objectKey, OSSException exception);
}
