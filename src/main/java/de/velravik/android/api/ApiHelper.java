package de.velravik.android.api;

import android.content.Context;

import de.velravik.android.api.enums.ApiError;

import java.util.concurrent.Callable;

public class ApiHelper extends ApiHelperCommon {
  public static ApiHelper Instance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * The holder class defers creating INSTANCE until the first Instance() call, and JVM class
   * initialization makes that creation thread-safe.
   */
  public static final class InstanceHolder {

    static final ApiHelper INSTANCE = new ApiHelper();

    private InstanceHolder() {
    }
  }

  private ApiHelper() {
  }

  /**
   * Initialize the API specific context and paths and start the API initialization
   * in the API thread. The result of the initialization is reported via onApiInitFinished.
   *
   * @return An error code if the preconditions fail, else the result of the queued call.
   */
  public ApiError initialize(Context context, ApiInitListener initListener) {
    Log.d("ApiHelper", "initialize");
    if (context == null) {
      return ApiError.WRONG_PARAM;
    }
    // A repeat call after a successful init returns OK without registering listeners again.
    if (isApiInitialized()) {
      return ApiError.OK;
    }

    //clear the static map with all the iwmapviews
    IwMapViewManager.Instance().emptyIwMapViewMap();

    storeContextInfosForNativeAPI(context);

    if (!checkApiFolders()) {
      return ApiError.WRONG_PATH;
    }

    // Listeners are registered before the API thread starts, so the queued init can report to
    // initListener.
    Licence.registerLicenceListener(this);

    initListenerList.add(initListener);

    Api.registerApiListener(this);

    uninitLocationAndSensorManager();
    startApiThread();

    ApiCallHelper<ApiError> apiCallHelper = new ApiCallHelper<>(new Callable<ApiError>() {
      @Override
      public ApiError call() throws Exception {
        ApiError result = doApiInit();
        onApiInitFinished(result, Api.getLastErrorDescription());
        return result;
      }
    }, false);
    // Not waiting means this returns null, not the init result, which arrives via
    // onApiInitFinished. Passing false skips the not-initialized guard, which would otherwise
    // reject this very call.
    return apiCallHelper.execute(false);
  }

  @Override
  public ApiError doApiInit() {
    return Api.init(apiDataPath, apiResourcePath, apiMapservicexml);
  }



}
