/*
 * Response carrying a list of ApiAlbum entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiAlbum;

import java.util.List;

public class ApiAlbumsResult extends ApiResult<List<ApiAlbum>> {

}
