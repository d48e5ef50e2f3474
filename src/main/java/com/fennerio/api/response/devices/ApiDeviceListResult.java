package com.fennerio.api.response.devices;

import com.fennerio.api.entities.devices.ApiDevice;
import com.fennerio.api.response.ApiResult;

import java.util.List;

/**
 * Device list result response.
 */
public class ApiDeviceListResult extends ApiResult<List<ApiDevice>> {
}
