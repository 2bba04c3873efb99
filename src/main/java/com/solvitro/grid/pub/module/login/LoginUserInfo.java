/*
 * Pairs a UserInfo with the remember-password flag as one saved-account entry; Gson writes these
 * two fields by name into the JSON that LoginInfos stores.
 */
package com.solvitro.grid.pub.module.login;

import com.solvitro.grid.pub.module.login.bean.UserInfo;

public class LoginUserInfo
{
    private UserInfo userInfo;
    private boolean isRememberPwd = false;
    
    public UserInfo getUserInfo()
    {
        return userInfo;
    }
    
    public void setUserInfo(UserInfo userInfo)
    {
        this.userInfo = userInfo;
    }
    
    public boolean isRememberPwd()
    {
        return isRememberPwd;
    }

    public void setRememberPwd(boolean isRememberPwd)
    {
        this.isRememberPwd = isRememberPwd;
    }
    
}
