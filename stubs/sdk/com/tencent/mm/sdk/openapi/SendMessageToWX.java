// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi) SendMessageToWX: the share request and its scenes.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		// The SDK's command type of this request
		private static final int COMMAND_SENDMESSAGE_TO_WX = 2;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return COMMAND_SENDMESSAGE_TO_WX;
		}
	}
}
