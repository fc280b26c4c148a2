// Stand-in for OPPO push's alias/tag/account result (com.coloros.mcssdk.mode.SubscribeResult). The
// app only passes these lists through, so the stand-in carries no content.
package com.coloros.mcssdk.mode;

/**
 * One alias, tag or user account that the push service holds for this phone.
 */
public class SubscribeResult {
}
