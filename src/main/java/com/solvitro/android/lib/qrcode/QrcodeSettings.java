/*
 * Holds the QR code scanner's options. Beeping and vibrating after a scan are both on by default.
 * The ambient light threshold is kept as a string, and light adjustment is off by default. The
 * class has plain getters and setters and does no validation of the threshold text.
 */
package com.solvitro.android.lib.qrcode;

public class QrcodeSettings {

    /** 默认光线阈值，此值越大，识别的条码越多，且可能条码越不精确 */
    public static final String LIGHT_LUX_DEFAULT = "300";

    private boolean mPlayVoice = true;// 默认扫描后响一下
    private boolean mVibrate = true;// 默认扫描后震动一下
    /**
     * Stored as text rather than a number, so any parsing is left to the code that reads it.
     */
    private String mLightLux = LIGHT_LUX_DEFAULT;// 默认光线阈值是300
    private boolean mLightLuxOn = false;// 是否开启光线的调节,默认不开

    public boolean isPlayVoice() {
        return mPlayVoice;
    }

    public void setPlayVoice(boolean mPlayVoice) {
        this.mPlayVoice = mPlayVoice;
    }

    public boolean isVibrate() {
        return mVibrate;
    }

    public void setVibrate(boolean mVibrate) {
        this.mVibrate = mVibrate;
    }

    public String getLightLux() {
        return mLightLux;
    }

    public void setLightLux(String mLightLux) {
        this.mLightLux = mLightLux;
    }

    public boolean isLightLuxOn() {
        return mLightLuxOn;
    }

    public void setLightLuxOn(boolean mLightLuxOn) {
        this.mLightLuxOn = mLightLuxOn;
    }

}
