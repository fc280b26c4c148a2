package com.lornelia.cloud.bean;

/**
 * Reply of the pay request; nothing reads its content yet.
 */
public class PayData {
}
