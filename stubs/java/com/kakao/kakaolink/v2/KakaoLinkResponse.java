// Stand-in for Kakao's SDK, which no registry here serves: what a sent link answers.
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
}
