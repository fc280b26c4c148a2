/*
 * A ResponseBean used without a type argument and adding no members of its own.
 */
package com.lornelia.cloud.data.io.user;

import com.lornelia.cloud.data.io.ResponseBean;

public class SetQueueAssistRes extends ResponseBean {
}
