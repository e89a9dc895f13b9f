/*
 * Requests a Qiniu upload token for a fixed bucket from one of two endpoints. The choice is made
 * by the type stored at creation: the picture type goes to the picture API, and any other value
 * goes to the general token request along with a category code.
 */
package com.talvavia.snake.lib.upload.qiniu;

import com.talvavia.snake.lib.upload.base.service.CallBack;
import com.talvavia.snake.lib.upload.base.service.GetTokenService;
import com.talvavia.snake.lib.upload.qiniu.model.QiniuToken;
import com.talvavia.snake.net.http.HttpUtilExt;
import com.talvavia.snake.net.http.api.PictureApiExt;

public class QiniuTokenServiceImpl implements GetTokenService<QiniuToken> {
    /**
     * Endpoint selectors held in the type field.
     */
    public final static int TypeNormal = 0;
    public final static int TypePicture = 1;
    /**
     * Category codes passed as normalType to the general token request.
     */
    public final static int NORMAL_TYPE_LOG = 1;
    public final static int NORMAL_TYPE_HEAD = 2;
    public final static int NORMAL_TYPE_AUDIO = 3;
    public final static int NORMAL_TYPE_VERIFY = 4;

    public static final String BUCKET = "wespy";

    private int type;
    private int normalType;

    /**
     * The constructors are private, so instances come only from the create factories.
     */
    private QiniuTokenServiceImpl(int type) {
        this.type = type;
    }

    private QiniuTokenServiceImpl(int type, int normalType) {
        this.type = type;
        this.normalType = normalType;
    }

    /**
     * Always selects the general endpoint; normalType should be one of the NORMAL_TYPE codes.
     */
    public static QiniuTokenServiceImpl create(int normalType) {
        return new QiniuTokenServiceImpl(TypeNormal, normalType);
    }

    /**
     * Any type other than TypePicture still takes the general branch in getToken.
     */
    public static QiniuTokenServiceImpl create(int type, int normalType) {
        return new QiniuTokenServiceImpl(type, normalType);
    }

    /**
     * get token for picture
     */
    public static QiniuTokenServiceImpl createForPicture() {
        // Leaves normalType at its default of 0, which getToken does not read on the picture
        // branch.
        return new QiniuTokenServiceImpl(TypePicture);
    }

    @Override
    public void getToken(final CallBack<QiniuToken> callBack) {
        // For example, create(NORMAL_TYPE_HEAD) stores type 0 and normalType 2, so getQiniuToken
        // receives the bucket with 2.
        if (type == TypePicture) {
            PictureApiExt.getUploadPictureToken(BUCKET, callBack);
        } else {
            HttpUtilExt.getQiniuToken(BUCKET, normalType, callBack);
        }
    }
}
