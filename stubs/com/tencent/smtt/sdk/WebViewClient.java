package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 browser engine's WebViewClient: hands on to android.webkit.WebViewClient.
 */
public class WebViewClient extends android.webkit.WebViewClient {
}
