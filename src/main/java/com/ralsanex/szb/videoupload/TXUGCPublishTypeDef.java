package com.ralsanex.szb.videoupload;

/**
 * Types of the upload client TXUGCPublish: the publish parameters, the result and the listener,
 * and the result codes.
 */
public class TXUGCPublishTypeDef {
    /**
     * 0 is success. publishVideo also returns -1 while another upload runs, which is none of these
     * codes.
     */
    public static final int PUBLISH_RESULT_OK = 0;
    /** a parameter is missing or the video file can't be read */
    public static final int PUBLISH_RESULT_PUBLISH_PREPARE_ERROR = 1000;
    /** the upload request could not be sent */
    public static final int PUBLISH_RESULT_UPLOAD_REQUEST_FAILED = 1001;
    /** the upload endpoint refused the file or answered something unreadable */
    public static final int PUBLISH_RESULT_UPLOAD_RESPONSE_ERROR = 1002;

    /**
     * videoPath is required. coverPath is optional, and a path that is not a file is skipped.
     */
    public static final class TXPublishParam {
        /** the signature from the sign endpoint; the upload endpoint checks it */
        public String signature;
        public String videoPath;
        public String coverPath;
        /** kept for the caller; every upload here starts from the first byte */
        public boolean enableResume;
    }

    /**
     * The ids and urls are empty strings when the endpoint leaves them out. coverURL stays null
     * when no cover was sent.
     */
    public static final class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
