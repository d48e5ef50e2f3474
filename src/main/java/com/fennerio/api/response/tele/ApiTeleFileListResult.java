package com.fennerio.api.response.tele;

import com.fennerio.api.entities.tele.ApiTeleFile;
import com.fennerio.api.response.ApiResult;

import java.util.List;

/**
 * API method response with a list of tele file resources.
 */
public class ApiTeleFileListResult extends ApiResult<List<ApiTeleFile>> {
}
