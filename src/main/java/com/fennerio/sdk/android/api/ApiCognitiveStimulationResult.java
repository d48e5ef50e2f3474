/*
 * Wraps an ApiCognitiveStimulation payload in the shared ApiResult response type.
 */
package com.fennerio.sdk.android.api;

import com.fennerio.api.response.ApiResult;

public class ApiCognitiveStimulationResult extends ApiResult<ApiCognitiveStimulation> {

}
