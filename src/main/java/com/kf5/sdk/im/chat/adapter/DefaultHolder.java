package com.kf5.sdk.im.chat.adapter;

/**
 * Tag of the row shown for a message of an unknown role or type; it binds nothing.
 */
class DefaultHolder {
}
