package com.lornelia.gamestream.core.bean;

/**
 * Marks classes whose field names must survive obfuscation because they are turned into JSON.
 */
public interface INoProguard {
}
