// Stand-in for the Tencent Open SDK (com.tencent.tauth) IUiListener: the outcome of a QQ call.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
