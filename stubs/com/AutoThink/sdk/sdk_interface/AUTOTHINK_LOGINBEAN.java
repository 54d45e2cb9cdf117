/* Stand-in for the community SDK, which can't be had here. */
package com.AutoThink.sdk.sdk_interface;

public class AUTOTHINK_LOGINBEAN {
    public String nickName;
    public String gender;
    public String headUrl;
    public String gamelevel;
    public String exparams;
    public String exparam1;
    public String exparam2;
}
