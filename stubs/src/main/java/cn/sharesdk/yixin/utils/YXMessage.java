// Stand-in for ShareSDK's cn.sharesdk.yixin.utils.YXMessage (not the SDK's code): a message from
// the Yixin app; the stand-in never receives one.
package cn.sharesdk.yixin.utils;

public class YXMessage {
}
