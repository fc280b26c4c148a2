package com.lornelia.dlbaselib.util;

import java.util.Map;

/**
 * Joins the parameters of a multipart upload for its "auth" value.
 */
public class ParamsUtil {

    /**
     * @return the sorted {@code name=value&...} string of {@link ParamSigner#sign}
     */
    public static String format(Map<String, String> params) {
        // Delegates, so upload and form requests join their fields by one rule.
        return ParamSigner.sign(params);
    }
}
