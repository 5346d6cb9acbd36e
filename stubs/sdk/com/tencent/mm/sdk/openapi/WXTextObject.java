// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi) WXTextObject: a text to share.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
