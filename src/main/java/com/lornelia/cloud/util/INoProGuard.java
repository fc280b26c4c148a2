package com.lornelia.cloud.util;

/**
 * Marks classes whose field names must survive obfuscation because Gson maps JSON keys onto them.
 */
public interface INoProGuard {
}
