/*
 * Provides one shared instance that the webview bridge uses to pass login, logout, payment,
 * role-info and float-ball requests, most of them together with the current Activity. It also
 * keeps the most recently registered callback object and a fixed game id alongside those entry
 * points.
 */
package com.elmera.nahuochairenjinhualun.platform;

import android.app.Activity;

public class HandzoneSDKManager
{
    private static Object _firebaseAnalytics = null;

    public static HandzoneSDKManager _instance = null;
    /**
     * Creates the instance on first call and returns that same object afterwards; the public field
     * can also be read or replaced directly.
     */
    public static HandzoneSDKManager getInstance()
    {
        if (_instance == null)
        {
            _instance = new HandzoneSDKManager();
        }
        return _instance;
    }

    private Object _handzoneSDKCallBack = null;
    private int _gameId = 1038;

    /**
     * Replaces any earlier callback, so only the latest one is kept.
     */
    public void registerCallback(Object callback)
    {
        _handzoneSDKCallBack = callback;
    }

    public void initSDK(final Activity activity)
    {
    }
    public void login(Activity activity)
    {
    }
    public void logout()
    {

    }
    /**
     * 初始化内购
     */
    public void initPayments(Activity activity, String[] productIdsList)
    {
    }
    /**
     * 支付
     */
    public void payOrder(Activity activity, long cpRoleId, String serverId, String roleName, int roleLevel, int paySum, String orderNo, final String jsonResultByProductIdCallFunc)
    {
    }
    /**
     * 显示悬浮球
     */
    public void showFloatBall(Activity activity)
    {
    }
    /**
     * 隐藏悬浮球
     */
    public void hideFloatBall(Activity activity)
    {

    }
    /**
     * 更新角色信息
     */
    public void updateRoleInfoWith(long cpRoleId, String serverId, String roleName, int isInAllGroup, int RoleLevel, int eventType)
    {

    }
    public static void shareGame(final Activity activity, final Object shareFacebackCallback)
    {
    }
}
