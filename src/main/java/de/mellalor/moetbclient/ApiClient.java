/*
 * Sends the MOeTB operations and decodes their replies. Api classes pass a method, a path, query
 * pairs and an optional body to executeAsync, which joins the path to the base path, adds the
 * non-null query values, queues the request on the shared OkHttpClient, and hands the Gson-decoded
 * reply or an ApiException to the callback. formBody builds the form bodies those classes send,
 * and escapeString encodes each query name and value. setBasePath must be given an absolute http
 * or https URL before the first call, since HttpUrl.parse accepts nothing else.
 */
package de.mellalor.moetbclient;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

/**
 * Core of the MOeTB client: holds the base path, the OkHttp client and Gson, sends the calls of
 * the api classes and turns their replies into models or ApiExceptions.
 */
public class ApiClient {
  private String basePath = "";
  private final OkHttpClient httpClient = new OkHttpClient();
  private final Gson gson = new Gson();

  public ApiClient setBasePath(String basePath) {
    this.basePath = basePath;
    return this;
  }

  /**
   * The client every call of this ApiClient goes through; its interceptor lists may be changed.
   */
  public OkHttpClient getHttpClient() {
    return httpClient;
  }

  /**
   * The value URL-encoded, for use as a query parameter.
   */
  public String escapeString(String value) {
    try {
      // URLEncoder turns a space into a plus, and the replace gives the percent form instead, e.g.
      // "a b&c" becomes "a%20b%26c"; a literal plus in the input is already encoded as %2B, so the
      // replace leaves it alone.
      return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    } catch (UnsupportedEncodingException e) {
      // Java always supports UTF-8, so this branch only satisfies the checked exception.
      return value;
    }
  }

  /**
   * A form body of the given name and value pairs; a pair with a null value is left out.
   */
  public RequestBody formBody(List<Pair> fields) {
    FormEncodingBuilder form = new FormEncodingBuilder();
    // e.g. client_id "app" with a null email gives a body holding only client_id=app.
    for (Pair field : fields) {
      if (field.getValue() != null) {
        form.add(field.getName(), field.getValue());
      }
    }
    return form.build();
  }

  /**
   * Sends one operation in the background: the path below the base path, the query parameters (a
   * pair with a null value is left out) and the body; the callback gets the decoded reply or the
   * failure.
   */
  public <T> void executeAsync(String method, String path, List<Pair> queryParams, RequestBody body,
                               final Type returnType, final ApiCallback<T> callback) {
    HttpUrl.Builder url = HttpUrl.parse(basePath.replaceAll("/+$", "") + path).newBuilder();
    for (Pair pair : queryParams) {
      if (pair.getValue() != null) {
        // Names and values are encoded here and added as already encoded, so OkHttp does not
        // encode them a second time.
        url.addEncodedQueryParameter(escapeString(pair.getName()), escapeString(pair.getValue()));
      }
    }
    // The body is passed as given: every POST in the api classes supplies a form body, while GET
    // and DELETE pass null.
    Request request = new Request.Builder().url(url.build()).method(method, body).build();
    // enqueue runs the call on OkHttp's dispatcher threads, so both methods below, and the
    // callback with them, run off the caller's thread.
    httpClient.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Request request, IOException e) {
        // No HTTP answer arrived, so status code 0 and null headers go to the callback.
        callback.onFailure(new ApiException(e), 0, null);
      }

      @Override
      public void onResponse(Response response) {
        T result;
        try {
          // The body is read into a string before the status check so that an error reply keeps
          // its text in the ApiException.
          String responseBody = response.body().string();
          if (!response.isSuccessful()) {
            throw new ApiException(response.code(), response.message(), response.headers().toMultimap(), responseBody);
          }
          // An empty body yields a null result without parsing, e.g. a 204 reply reaches onSuccess
          // with null.
          result = responseBody.isEmpty() ? null : gson.<T>fromJson(responseBody, returnType);
        } catch (ApiException e) {
          // An error status goes to onFailure with its code and headers, and the return keeps
          // onSuccess from also running.
          callback.onFailure(e, response.code(), response.headers().toMultimap());
          return;
        } catch (IOException | JsonParseException e) {
          // A read failure or malformed JSON is wrapped with code 0 inside the exception, though
          // the callback still receives the real HTTP code.
          callback.onFailure(new ApiException(e), response.code(), response.headers().toMultimap());
          return;
        }
        callback.onSuccess(result, response.code(), response.headers().toMultimap());
      }
    });
  }
}
