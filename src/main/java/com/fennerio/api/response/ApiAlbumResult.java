/*
 * Response carrying a single ApiAlbum object as its result value.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiAlbum;

public class ApiAlbumResult extends ApiResult<ApiAlbum> {

}
