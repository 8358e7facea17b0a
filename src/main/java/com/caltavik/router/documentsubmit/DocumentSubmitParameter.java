/*
 * Collects the integer codes shared by the document-submit screens and the router, and holds one
 * router reference. The codes are grouped by hundreds so the ranges never overlap: activity codes
 * 100–109, document types 200–208, methods 300–302, request codes 400–401, and the all-laps value
 * 500. The router interface keeps one shared instance of this class in its param constant, and
 * every screen reads the router from that instance.
 */
package com.caltavik.router.documentsubmit;

public class DocumentSubmitParameter {
    //
    //Static parameter
    //
    // Call Activity Code
    public static final int CODE_EXPLANATION            = 100;
    public static final int CODE_SELECT_METHOD          = 101;
    public static final int CODE_CAMERA                 = 102;
    public static final int CODE_CAMERA_PREVIEW         = 103;
    public static final int CODE_IMAGE_PICK             = 104;
    public static final int CODE_IMAGE_BROWSER          = 105;
    public static final int CODE_CHECK                  = 106;
    public static final int CODE_CHECK2                 = 107;
    /**
     * Both check screens pass this code to moveActivity when the user presses the submit button.
     */
    public static final int CODE_SEND                   = 108;
    public static final int CODE_FINISH                 = 109;

    // Document Type
    public static final int TYPE_NON = 200;
    public static final int TYPE_GENSEN = 201;
    public static final int TYPE_KYUUYO = 202;
    public static final int TYPE_SHOUYO = 203;
    public static final int TYPE_SONOTA_KYUUYO = 205;
    public static final int TYPE_SONOTA_KAKUTEI = 206;
    public static final int TYPE_SONOTA_NENKIN = 207;
    public static final int TYPE_SONOTA_SONOTA = 208;

    // Document method
    public static final int METHOD_NON = 300;
    public static final int METHOD_CAMERA = 301;
    public static final int METHOD_GALLERY = 302;

    // Number of sheets of documents
    public static final int LAP_ALL = 500;

    // Request code for Forward / Backward
    public static final int REQ_CODE_FORWARD = 400;
    /**
     * The second check screen uses this request code when it opens the image browser, and it
     * rebuilds its lists only when this code comes back with RESULT_OK.
     */
    public static final int REQ_CODE_BACKWARD = 401;

    //
    //Instance parameter
    //
    public DocumentSubmitRouter mRouter;

    //
    //  Instance Setter/Getter for DocumentSubmitRouter
    //
    public void setRouter(DocumentSubmitRouter router){
        // Whatever is stored here is what each activity later gets from
        // DocumentSubmitRouter.param.getRouter(). Until a router is set, getRouter returns null,
        // and the activities then treat the router as absent.
        this.mRouter = router;
    }
    public DocumentSubmitRouter getRouter(){
        return this.mRouter;
    }
}
