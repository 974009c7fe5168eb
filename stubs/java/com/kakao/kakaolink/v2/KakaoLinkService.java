// Stand-in for Kakao's SDK, which no registry here serves. There is no Kakao image server here:
// an upload answers the file's own address. A send builds KakaoTalk's link from the template id
// and its arguments and starts it as an intent, as KakaoTalk would receive it.
package com.kakao.kakaolink.v2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.storage.ImageUploadResponse;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

public class KakaoLinkService {
    private static final KakaoLinkService INSTANCE = new KakaoLinkService();

    public static KakaoLinkService getInstance() {
        return INSTANCE;
    }

    public void uploadImage(Context context, Boolean secureResource, File imageFile,
                            ResponseCallback<ImageUploadResponse> callback) {
        if (!imageFile.isFile()) {
            callback.onFailure(new ErrorResult("no image file " + imageFile));
            return;
        }
        callback.onSuccess(new ImageUploadResponse(Uri.fromFile(imageFile).toString()));
    }

    public void sendCustom(Context context, String templateId, Map<String, String> templateArgs,
                           ResponseCallback<KakaoLinkResponse> callback) {
        Uri link = new Uri.Builder().scheme("kakaolink").authority("send")
                .appendQueryParameter("template_id", templateId)
                .appendQueryParameter("template_args", new JSONObject(templateArgs).toString())
                .build();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, link).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            callback.onFailure(new ErrorResult("KakaoTalk is not installed"));
            return;
        }
        callback.onSuccess(new KakaoLinkResponse());
    }
}
