/*
 * Binds the generic ApiResult to ApiCognitiveStimulation as a named, non-generic subclass that
 * adds no members.
 */
package com.fennerio.sdk.android.api.com.fennerio.api.response;

import com.fennerio.api.response.ApiResult;
import com.fennerio.sdk.android.api.ApiCognitiveStimulation;

public class ApiResult_ApiCognitiveStimulation extends ApiResult<ApiCognitiveStimulation> {

}
