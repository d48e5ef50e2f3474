package com.fennerio.api.response.devices;

import com.fennerio.api.entities.devices.ApiDeviceTrack;
import com.fennerio.api.response.ApiResult;

import java.util.List;

/**
 * Device tracks list result response.
 */
public class ApiDeviceTrackListResult extends ApiResult<List<ApiDeviceTrack>> {
}
