package com.ralsanex.szb.videoupload.impl;

import com.ralsanex.szb.videoupload.SZBUGCPublish;

/**
 * Callbacks of SZBUGCPublish: upload progress, the published urls, errors of the signature and
 * upload steps, and the progress of joining the title clip before the upload.
 */
public interface ISZBVideoPublishListener {
    void onPublishProgress(long uploadBytes, long totalBytes);

    void onPublishComplete(SZBUGCPublish.SZBPublishResult result);

    void onPublishError(int code, String msg);

    /**
     * Comes before any upload progress, because the title clip is joined before the upload.
     */
    void onJoinVideoTitlesProgress(float progress);
}
