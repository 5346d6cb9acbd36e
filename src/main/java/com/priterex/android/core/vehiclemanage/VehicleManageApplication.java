/*
 * The application object. On start it registers the crash handler, stores itself in a static field
 * and starts the Baidu map manager, which onTerminate destroys. It also keeps session state that
 * screens share: the login uid, whether the session came from a share, and the chosen login and
 * vehicle-search identities. MyGeneralListener reports map network and permission errors through
 * the static instance.
 */
package com.priterex.android.core.vehiclemanage;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class VehicleManageApplication extends FrontiaApplication {

    static VehicleManageApplication mVehicleManageApplicationInstance = null;

    // True for debuggable app
    public final static boolean DEBUG = Configuration.getDebug();
    
    /**
     * Static, so one channel id is shared by the whole process; it starts null in each new
     * process.
     */
    public static String channelIdString;

    public static String getChannelIdString() {
        return channelIdString;
    }

    public static void setChannelIdString(String channelIdString) {
        VehicleManageApplication.channelIdString = channelIdString;
    }
    
    @Override
    public void onCreate() {
        Log.d("VehicleManageApplication", "onCreate");
        super.onCreate();
        CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
        // Set before the map manager starts, because MyGeneralListener reaches the context and
        // m_bKeyRight only through this static field.
        mVehicleManageApplicationInstance = this;
        mBMapMan = new BMapManager(this);
        mBMapMan.init("YOUR_BAIDU_MAP_KEY", new MyGeneralListener());
    }

	// 登录标记
	private boolean login = false;
	private String loginUid = null;

	public String getLoginUid() {
		return loginUid;
	}

	public void setLoginUid(String loginUid) {
		this.loginUid = loginUid;
	}
	
	public boolean getIsComeFromShare(){
		return this.isComeFromShare;
	}
	
	public void setIsComeFromShare(boolean isFromShare){
		this.isComeFromShare = isFromShare;
	}
	
	private boolean isComeFromShare = false;
	
	
	
    //百度地图
    public BMapManager mBMapMan = null;
    /**
     * Stays true until the map SDK reports permission error 300, which MyGeneralListener treats as
     * a wrong key.
     */
    boolean m_bKeyRight = true;
    
    

    @Override
    public void onTerminate() {
        // Set to null after destroy so that later null checks see the manager as gone.
        if (mBMapMan != null) {
            mBMapMan.destroy();
            mBMapMan = null;
        }
        super.onTerminate();

    }
 
    
	private Handler unLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	// 身份验证
	public static enum LoginIdentity
	{
		OFFICE_REGISTER, NET_REGISTER, NO_REGISTER
	}

	/**
	 * Stays OFFICE_REGISTER until setIdentity is called.
	 */
	private LoginIdentity mIdentity = LoginIdentity.OFFICE_REGISTER;

	public void setSearchIdentity(SearchIdentity searchIdentity) {
		mSearchIdentity = searchIdentity;
	}

	public SearchIdentity getSearchIdentity() {
		return mSearchIdentity;
	}

	// 车辆查询身份验证，分为单独查询和查询他人
	public static enum SearchIdentity {
		SELF, OTHERS
	}

	private SearchIdentity mSearchIdentity = SearchIdentity.SELF;

	public void setIdentity(LoginIdentity identity) {
		this.mIdentity = identity;
	}

	public LoginIdentity getIdentity() {
		return mIdentity;
	}

	/* 通用的错误处理Listener */
    public static class MyGeneralListener implements MKGeneralListener {
        @Override
        public void onGetNetworkState(int iError) {
            Log.d("MyGeneralListener", "onGetNetworkState error is "
                    + iError);
            // Runs on each network-state report and shows a long toast. It depends on onCreate
            // having already set the static instance.
            Toast.makeText(mVehicleManageApplicationInstance.getApplicationContext(),
                    "您的网络出错啦！", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onGetPermissionState(int iError) {
            Log.d("MyGeneralListener", "onGetPermissionState error is "
                    + iError);
            if (iError == 300) {
                // 授权Key错误：
                mVehicleManageApplicationInstance.m_bKeyRight  = false;
            }
        }
    }

}
