// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi) WXMediaMessage: a message to share and its object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	// The shared object (text, image, ...)
	public interface IMediaObject {
	}

	public String description;
	public IMediaObject mediaObject;
}
