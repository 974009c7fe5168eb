/*
 * Shares a picture through a custom KakaoLink template in two chained asynchronous steps.
 * uploadImage sends the file, and only its success callback calls sendCustom with the caller's
 * arguments plus the uploaded image's address as IMG. A failure at either step is only logged
 * under the tag !!!!!, so callers learn nothing of the outcome.
 */
package com.dd.voicescore.common;

import android.content.Context;
import android.util.Log;

import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.storage.ImageUploadResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShareKakaoUtil {

    /**
     * Uploads the image, then sends the custom template whose id is templateArgs' TEMPLATE_ID,
     * filled with the other arguments and the image's address as IMG.
     */
    public static void kakaolink(final Context context, File file, final Map<String, String> templateArgs) {
        KakaoLinkService.getInstance().uploadImage(context, false, file, new ResponseCallback<ImageUploadResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                Log.d("!!!!!", "이미지 업로드 실패 : " + errorResult);
            }

            @Override
            public void onSuccess(ImageUploadResponse result) {
                // A copy, so removing TEMPLATE_ID and adding IMG leave the caller's map as it was.
                Map<String, String> args = new HashMap<>(templateArgs);
                // TEMPLATE_ID travels only as the template id, never as an argument; without it
                // templateId is null.
                String templateId = args.remove("TEMPLATE_ID");
                args.put("IMG", result.getOriginal().getUrl());
                KakaoLinkService.getInstance().sendCustom(context, templateId, args, new ResponseCallback<KakaoLinkResponse>() {
                    @Override
                    public void onFailure(ErrorResult errorResult) {
                        Log.d("!!!!!", "카카오링크 전송 실패 : " + errorResult);
                    }

                    @Override
                    public void onSuccess(KakaoLinkResponse result) {
                        Log.d("!!!!!", "카카오링크 전송 완료");
                    }
                });
            }
        });
    }
}
