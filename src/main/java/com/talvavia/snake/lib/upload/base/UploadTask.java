/*
 * Runs one upload for a chosen storage: a Builder subclass gathers the param, an optional fixed
 * token, an optional token service and a callback, and supplies the storage's UploadService. start
 * picks the token source and hands the token, attached to the param, to that service. Every
 * failure ends in the one callback through fail. start calls the given callbacks directly, so it
 * reports on whatever thread the token service or upload service uses.
 */
package com.talvavia.snake.lib.upload.base;

import com.talvavia.snake.lib.upload.base.model.TokenBase;
import com.talvavia.snake.lib.upload.base.model.UploadParam;
import com.talvavia.snake.lib.upload.base.model.UploadResult;
import com.talvavia.snake.lib.upload.base.service.CallBack;
import com.talvavia.snake.lib.upload.base.service.GetTokenService;
import com.talvavia.snake.lib.upload.base.service.UploadService;

/**
 * One upload: gets a token (given, or fetched through the token service), attaches it to the
 * param and hands both to the storage's UploadService. The outcome goes to the callback.
 */
public class UploadTask<Token extends TokenBase, Param extends UploadParam<Token>, Result extends UploadResult> {

    private final Param mParam;
    private final Token mToken;
    private final GetTokenService<Token> mTokenService;
    private final CallBack<Result> mCallback;
    private final UploadService mUploadService;

    /**
     * Only Builder.build creates tasks, copying its fields once; later changes to the builder do
     * not reach an already built task.
     */
    UploadTask(Builder<Token, Param, Result> builder) {
        mParam = builder.mUploadParam;
        mToken = builder.mToken;
        mTokenService = builder.mTokenService;
        mCallback = builder.mCallback;
        // Each task gets its own service instance from the builder's factory method.
        mUploadService = builder.createUploadService();
    }

    /**
     * Checks run in a fixed order: a missing param fails at once, a given token skips the token
     * service, and only then is the service required.
     */
    public void start() {
        if (mParam == null) {
            fail("no upload param");
            return;
        }
        if (mToken != null) {
            doUpload(mToken);
            return;
        }
        if (mTokenService == null) {
            fail("no upload token");
            return;
        }
        // The token may arrive later on another thread; an onFail here reaches the caller's
        // callback unchanged.
        mTokenService.getToken(new CallBack<Token>() {
            @Override
            public void onSuccess(Token token) {
                doUpload(token);
            }

            @Override
            public void onFail(String errorDesc) {
                fail(errorDesc);
            }
        });
    }

    /**
     * The service is held as a raw UploadService, so passing the typed param and callback is an
     * unchecked call.
     */
    @SuppressWarnings("unchecked")
    private void doUpload(Token token) {
        // The token is written into the caller's param object, so that param holds the token after
        // the upload.
        mParam.setToken(token);
        mUploadService.upload(mParam, new CallBack<Result>() {
            @Override
            public void onSuccess(Result result) {
                // Without a callback the result is dropped; the upload still runs.
                if (mCallback != null) {
                    mCallback.onSuccess(result);
                }
            }

            @Override
            public void onFail(String errorDesc) {
                fail(errorDesc);
            }
        });
    }

    /**
     * Every failure path goes through here, so a task with no callback fails without any notice.
     */
    private void fail(String errorDesc) {
        if (mCallback != null) {
            mCallback.onFail(errorDesc);
        }
    }

    /**
     * Collects what one upload needs; subclasses pick the storage through createUploadService.
     */
    public abstract static class Builder<Token extends TokenBase, Param extends UploadParam<Token>, Result extends UploadResult> {
        /**
         * Package-private so the UploadTask constructor can read them directly.
         */
        Param mUploadParam;
        Token mToken;
        GetTokenService<Token> mTokenService;
        CallBack<Result> mCallback;

        public Builder<Token, Param, Result> uploadParam(Param param) {
            mUploadParam = param;
            return this;
        }

        /**
         * A token given here is used as is; the token service is then not asked.
         */
        public Builder<Token, Param, Result> token(Token token) {
            mToken = token;
            return this;
        }

        public Builder<Token, Param, Result> tokenService(GetTokenService<Token> tokenService) {
            mTokenService = tokenService;
            return this;
        }

        public Builder<Token, Param, Result> callback(CallBack<Result> callback) {
            mCallback = callback;
            return this;
        }

        /**
         * Called once per build, so each task gets its own service.
         */
        protected abstract UploadService createUploadService();

        public UploadTask<Token, Param, Result> build() {
            return new UploadTask<>(this);
        }

        /**
         * Builds and starts in one step; the returned task has already begun.
         */
        public UploadTask<Token, Param, Result> upload() {
            UploadTask<Token, Param, Result> task = build();
            task.start();
            return task;
        }

        public UploadTask<Token, Param, Result> upload(CallBack<Result> callback) {
            // Replaces any callback set earlier on this builder.
            callback(callback);
            return upload();
        }
    }
}
