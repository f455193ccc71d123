/*
 * Operations on goUP images. The three Async methods build their call with ApiClient.buildCall and
 * pass it to executeAsync, so the ApiCallback gets the decoded ImageResponse or PagedImageResponse
 * on OkHttp's background thread. uploadImageCall only builds the multipart call and returns it for
 * the caller to send. Ids in paths are escaped, and buildCall drops query pairs whose value is
 * null, so any optional argument may be null.
 */
package de.mellalor.goupclient.api;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import de.mellalor.goupclient.ApiCallback;
import de.mellalor.goupclient.ApiClient;
import de.mellalor.goupclient.ApiException;
import de.mellalor.goupclient.Pair;
import de.mellalor.goupclient.ProgressRequestBody;
import de.mellalor.goupclient.ProgressResponseBody;
import de.mellalor.goupclient.model.ImageRequest;
import de.mellalor.goupclient.model.ImageResponse;
import de.mellalor.goupclient.model.PagedImageResponse;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Images of goUP: upload (multipart POST /images), list (GET /images), update the metadata and
 * delete (PUT and DELETE /images/{imageid}).
 */
public class ImageFunctionsApi
{
    /**
     * Shared by update and delete, which both decode an ImageResponse; the page type is built on
     * each call.
     */
    private static final Type IMAGE = new TypeToken<ImageResponse> () {}.getType ();

    private final ApiClient apiClient;

    public ImageFunctionsApi (ApiClient apiClient)
    {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient ()
    {
        return apiClient;
    }

    /**
     * One page of the user's images.
     *
     * @param sizes       size variants whose URLs the reply's imageurls add, e.g. "200x200/smart/"
     * @param locationids external ids of locations as "type|id", comma separated
     */
    public void getImagesAsync (String userid, Integer offset, Integer limit, List<String> sort, List<String> sizes,
                                String locationids, String source, ApiCallback<PagedImageResponse> callback) throws ApiException
    {
        List<Pair> query = new ArrayList<> ();
        query.add (new Pair ("userid", userid));
        query.add (new Pair ("offset", offset == null ? null : offset.toString ()));
        query.add (new Pair ("limit", limit == null ? null : limit.toString ()));
        query.add (new Pair ("locationids", locationids));
        query.add (new Pair ("source", source));
        // Each entry becomes its own repeated parameter: sort [a, b] gives sort=a&sort=b, and a
        // null list adds none.
        if (sort != null)
        {
            for (String s : sort)
            {
                query.add (new Pair ("sort", s));
            }
        }
        // Sizes are escaped like every value, so "200x200/smart/" is sent as 200x200%2Fsmart%2F.
        if (sizes != null)
        {
            for (String size : sizes)
            {
                query.add (new Pair ("sizes", size));
            }
        }
        apiClient.executeAsync (apiClient.buildCall ("GET", "/images", query, null, null, null),
                new TypeToken<PagedImageResponse> () {}.getType (), callback);
    }

    public void updateImageAsync (ImageRequest imageRequest, String userid, String imageid,
                                  ApiCallback<ImageResponse> callback) throws ApiException
    {
        // Escaping keeps an id that contains a slash in one path segment, e.g. "a/b" becomes
        // /images/a%2Fb. userid is the only query pair and is left out when null.
        apiClient.executeAsync (apiClient.buildCall ("PUT", "/images/" + apiClient.escapeString (imageid),
                Collections.singletonList (new Pair ("userid", userid)), apiClient.jsonBody (imageRequest), null, null),
                IMAGE, callback);
    }

    public void deleteImageAsync (String imageid, String userid, String source, ApiCallback<ImageResponse> callback) throws ApiException
    {
        List<Pair> query = new ArrayList<> ();
        query.add (new Pair ("userid", userid));
        query.add (new Pair ("source", source));
        // Sent without a body; an empty reply reaches onSuccess as a null ImageResponse.
        apiClient.executeAsync (apiClient.buildCall ("DELETE", "/images/" + apiClient.escapeString (imageid), query,
                null, null, null), IMAGE, callback);
    }

    /**
     * The upload of one image file: a multipart body with the part "file" and the part
     * "imagerequest", which holds the image's metadata (an ImageRequest as JSON) in the given
     * content type.
     */
    public Call uploadImageCall (File file, String imagerequest, String imagerequestContentType,
                                 ProgressResponseBody.ProgressListener progressListener,
                                 ProgressRequestBody.ProgressRequestListener progressRequestListener) throws ApiException
    {
        // The file part gets the file's name and a generic binary type. The metadata part is the
        // given string, sent with imagerequestContentType.
        RequestBody body = new MultipartBuilder ().type (MultipartBuilder.FORM)
                .addFormDataPart ("file", file.getName (), RequestBody.create (MediaType.parse ("application/octet-stream"), file))
                .addPart (Headers.of ("Content-Disposition", "form-data; name=\"imagerequest\""),
                        RequestBody.create (MediaType.parse (imagerequestContentType), imagerequest))
                .build ();
        // Returns the call unsent. The progress listeners are passed through, so upload progress
        // is reported while the multipart body is written.
        return apiClient.buildCall ("POST", "/images", Collections.<Pair>emptyList (), body, progressListener, progressRequestListener);
    }
}
