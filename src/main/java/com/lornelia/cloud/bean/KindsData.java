package com.lornelia.cloud.bean;

import com.lornelia.cloud.mode.ApiResponse;
import java.util.List;

/**
 * Service types of the home tabs. Status 100 brings a new list; 101 means the cached copy is still
 * current.
 */
public class KindsData extends ApiResponse<List<ServiceType>> {
}
