/*
 * Shows a share screen with three tappable rows that send one fixed promotional text to a WeChat
 * chat, to WeChat Moments, or to QQ as a link card. onCreate registers the WeChat API and creates
 * the QQ client, and onClick picks the share path by view id. Both WeChat paths check that the
 * client is installed, set a flag on the application object and send a request tagged by
 * buildTransaction. WeChat callbacks reach onReq and onResp through onNewIntent. The QQ path
 * builds its parameters in createParam and reports only errors, through a toast.
 */
package com.priterex.android.share;

import com.priterex.android.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.BaseActivity;
import com.priterex.android.core.vehiclemanage.VehicleManageApplication;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 推荐页面
 * 
 */
public class ShareHomeActivity extends BaseActivity implements View.OnClickListener,
		IWXAPIEventHandler {

	// top bar
	@InjectView(R.id.top_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.top_title)
	private TextView mTextTopTitle;

	@InjectView(R.id.layout_weixin)
	private RelativeLayout mLayoutWeixin;
	@InjectView(R.id.layout_pengyouquan)
	private RelativeLayout mLayoutPengyouquan;
	@InjectView(R.id.layout_qq)
	private RelativeLayout mLayoutQQ;

	/**
	 * Created once in onCreate with the application context; shareToQQ dereferences it, so
	 * onCreate must run first.
	 */
	private Tencent mTencent;
	/**
	 * WeChat API handle set in onCreate; onClick and onNewIntent both dereference it.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_home);

		mBtnBack.setVisibility(View.GONE);
		mTextTopTitle.setText("推 荐");

		mLayoutQQ.setOnClickListener(this);
		mLayoutWeixin.setOnClickListener(this);
		mLayoutPengyouquan.setOnClickListener(this);

		// The third argument turns on the SDK's signature check, and registerApp then registers
		// the same app id with WeChat.
		api = WXAPIFactory.createWXAPI(ShareHomeActivity.this, "YOUR_WECHAT_APP_ID",
				true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		// one time initialize
		Context context = getApplicationContext();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.layout_qq:
			shareToQQ();
			break;
		case R.id.layout_weixin:
			// Without the client the request cannot be delivered, so the branch shows a toast and
			// leaves before the share flag is set.
			if (!api.isWXAppInstalled()) {
				Toast.makeText(ShareHomeActivity.this, "请先安装微信客户端",
						Toast.LENGTH_LONG).show();
				break;
			}
			// 是从分享进入需要标记
			((VehicleManageApplication) getApplication()).setIsComeFromShare(true);
			WXTextObject textObj = new WXTextObject();
			textObj.text = "亲，你还在排队处理爱车的交通违法？你还在排队办理你的机动车、驾驶证业务？你out啦，赶紧来试试掌上车管吧，足不出户，轻松在线办理机动车及驾驶证业务，处理你爱车的交通违法，还等什么？抓紧下载使用吧。http://share.example/app/index.htm";

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = "亲，你还在排队处理爱车的交通违法？你还在排队办理你的机动车、驾驶证业务？你out啦，赶紧来试试掌上车管吧，足不出户，轻松在线办理机动车及驾驶证业务，处理你爱车的交通违法，还等什么？抓紧下载使用吧。http://share.example/app/index.htm";

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction string tags the request so a response can be matched to it; here it
			// becomes "text" followed by the current milliseconds.
			req.transaction = buildTransaction("text");
			req.message = msg;
			// WXSceneSession sends to a single chat; the Moments branch below differs only in
			// using WXSceneTimeline.
			req.scene = SendMessageToWX.Req.WXSceneSession;

			api.sendReq(req);
			break;
		case R.id.layout_pengyouquan:
			if (!api.isWXAppInstalled()) {
				Toast.makeText(ShareHomeActivity.this, "请先安装微信客户端",
						Toast.LENGTH_LONG).show();
				break;
			}
			// 是从分享进入需要标记
			((VehicleManageApplication) getApplication()).setIsComeFromShare(true);	
			WXTextObject textObj1 = new WXTextObject();
			textObj1.text = "亲，你还在排队处理爱车的交通违法？你还在排队办理你的机动车、驾驶证业务？你out啦，赶紧来试试掌上车管吧，足不出户，轻松在线办理机动车及驾驶证业务，处理你爱车的交通违法，还等什么？抓紧下载使用吧。http://share.example/app/index.htm";

			WXMediaMessage msg1 = new WXMediaMessage();
			msg1.mediaObject = textObj1;
			msg1.description = "亲，你还在排队处理爱车的交通违法？你还在排队办理你的机动车、驾驶证业务？你out啦，赶紧来试试掌上车管吧，足不出户，轻松在线办理机动车及驾驶证业务，处理你爱车的交通违法，还等什么？抓紧下载使用吧。http://share.example/app/index.htm";

			SendMessageToWX.Req req1 = new SendMessageToWX.Req();
			req1.transaction = buildTransaction("text");
			req1.message = msg1;
			req1.scene = SendMessageToWX.Req.WXSceneTimeline;

			api.sendReq(req1);
			break;
		default:
			break;
		}
	}

	private void shareToQQ() {
		// The anonymous listener overrides all three callbacks, so success and cancel do nothing
		// and only an error shows a toast with its code, message and detail.
		mTencent.shareToQQ(ShareHomeActivity.this, createParam(), new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
			};

			@Override
			public void onError(UiError e) {
				Toast.makeText(
						ShareHomeActivity.this,
						"onError code:" + e.errorCode + ", msg:"
								+ e.errorMessage + ", detail:" + e.errorDetail,
						Toast.LENGTH_LONG).show();
			};
			@Override
			public void onCancel() {

			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current before WeChat parses the intent; handleIntent then
		// calls onReq or onResp on this activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 分享QQ
	private Bundle createParam() {
		// Holds the QQ share fields: link target, title, thumbnail URL, summary, app name and site
		// label.
		Bundle bundle = new Bundle();
		bundle.putString("targetUrl", "http://share.example/app/index.htm");
		bundle.putString("title", "掌上车管");
		bundle.putString("imageUrl", "http://share.example/app/qq_share.png");
		bundle.putString("summary", "亲，你还在排队处理爱车的交通违法？你还在排队办理你的机动车、驾驶证业务？你out啦，赶紧来试试掌上车管吧，足不出户，轻松在线办理机动车及驾驶证业务，处理你爱车的交通违法，还等什么？抓紧下载使用吧。http://share.example/app/index.htm");
		bundle.putString("appName", "掌上车管");
		bundle.putString("site", "掌上车管YOUR_QQ_APP_ID");
		return bundle;
	}

	/**
	 * onComplete forwards to doComplete so an anonymous subclass can override only the success
	 * hook.
	 */
	private class BaseUiListener implements IUiListener {
		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		@Override
		public void onError(UiError e) {

		}
	}

	/**
	 * For type "text" at time 1234567890123 this returns "text1234567890123", and for null just
	 * the digits; two calls in the same millisecond give the same id.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(this, "请先安装微信客户端",
				Toast.LENGTH_LONG).show();
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Toast.makeText(this, "请先安装微信客户端11",
				Toast.LENGTH_LONG).show();
		// Maps the WeChat error code to 0 for success, 1 for user cancel, 2 for denied
		// authorization and 3 for anything else, then shows the number in a toast.
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = 0;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = 1;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = 2;
			break;
		default:
			result = 3;
			break;
		}

		Toast.makeText(this, String.valueOf(result), Toast.LENGTH_LONG).show();
	}
}
