/* Stand-in for the community SDK, which can't be had here. */
package com.AutoThink.sdk.sdk_interface;

import java.util.List;

public interface AUTOTHINK_CALLBACK {
    void onLoginAUTOTHINKSucceed(String loginInfo);

    void onLoginAUTOTHINKFail();

    void onOpenAUTOTHINKWithNoLogin();

    void onUpdateAUTOTHINKUserInfoFail();

    void onUpdateAUTOTHINKUserInfo(String userInfo);

    void onReceiveSysMessage(List messages);

    void onRedBGReceive(String info);
}
