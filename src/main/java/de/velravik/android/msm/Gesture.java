package de.velravik.android.msm;

import de.velravik.android.api.Position;
import de.velravik.android.api.internal.ApiCallHelper;
import de.velravik.android.api.view.MapView;
import de.velravik.android.msm.enums.ApiError;

import java.util.concurrent.Callable;

/** <p>
 * The Class Gesture.<br>
 * Methods to execute gestures of several kinds on the map. All gestures are based
 * on Position data.<br> 
 * <br/>
 * These gestures are commonly used as following:
 * <ul><li>To move the map: singleTouchMoveGesture</li>
 * <li>To zoom into the map: doubleTapGesture</li>
 * <li>To select objects in the map: singleTapGesture</li>
 * <li>To scroll the map by flinging it: flickGesture</li>
 * <li>To zoom in or out of the map: pinchGesture</li></ul>
 * </p>
 */
public final class Gesture {

 /** <p>
  * Executes a single tap gesture.
  * </p>
  * @param pos the point where the gesture occurs
  * @return Error information */
 public static ApiError singleTapGesture( final Position pos ) {
  // Every gesture uses the same dispatch: the native call runs directly on a valid MapView thread
  // and is otherwise executed through ApiCallHelper, whose result is returned.
  if (MapView.isValidThread() ) {
   return singleTapGestureNative( pos );
  }
  else {
   return new ApiCallHelper<ApiError>( new Callable<ApiError>(){
    @Override
    public ApiError call() throws Exception {
     return singleTapGestureNative( pos );
    }
   }).execute();
  }
 }

 private native static ApiError singleTapGestureNative( Position pos );

 /** <p>
  * Executes a double tap gesture to zoom into the map, relative to where the user
  * tapped.
  * </p>
  * @param pos the point where the gesture occurs
  * @return Error information */
 public static ApiError doubleTapGesture( final Position pos ) {
  if (MapView.isValidThread() ) {
   return doubleTapGestureNative( pos );
  }
  else {
   return new ApiCallHelper<ApiError>( new Callable<ApiError>(){
    @Override
    public ApiError call() throws Exception {
     return doubleTapGestureNative( pos );
    }
   }).execute();
  }
 }

 private native static ApiError doubleTapGestureNative( Position pos );

 /** <p>
  * Executes a gesture that scrolls through the map by flinging it (touch +
  * immediate release).
  * </p>
  * @param pos    the position, where the gesture should take place
  * @param vector the vector how to scroll the map
  * @return Error information */
 public static ApiError flickGesture( final Position pos, final Position vector ) {
  // pos is where the fling starts and vector is the scroll amount; both are passed through
  // unchanged.
  if (MapView.isValidThread() ) {
   return flickGestureNative( pos, vector );
  }
  else {
   return new ApiCallHelper<ApiError>( new Callable<ApiError>(){
    @Override
    public ApiError call() throws Exception {
     return flickGestureNative( pos, vector );
    }
   }).execute();
  }
 }

 private native static ApiError flickGestureNative( Position pos, Position vector );

 /** <p>
  * Executes a gesture that scrolls through the map or selects and drags objects, spawned when a user first touches 
  * the screen (move finger down).<br><br>
  * For scrolling these events have to be processed:
  * <ul><li>singleTouchMoveGestureStarted(Position)
  * <li>singleTouchMoveGesture(Position, Position)
  * <li>singleTouchMoveGestureEnded(Position)</ul>
  * </p>
  * @param pos the position, where the user first touched the screen 
  * @return Error information */
 public static ApiError singleTouchMoveGestureStarted( final Position pos ) {
  // Starts the move sequence. It should be followed by zero or more singleTouchMoveGesture calls
  // and then singleTouchMoveGestureEnded, with each step dispatched separately.
  if (MapView.isValidThread() ) {
   return singleTouchMoveGestureStartedNative( pos );
  }
  else {
   return new ApiCallHelper<ApiError>( new Callable<ApiError>(){
    @Override
    public ApiError call() throws Exception {
     return singleTouchMoveGestureStartedNative( pos );
    }
   }).execute();
  }
 }

 private native static ApiError singleTouchMoveGestureStartedNative( Position pos );

 /** <p>
  * Executes a gesture that scrolls through the map or selects and drags objects, spawned when a user moves the finger 
  * on the screen (scrolling).<br><br>
  * For scrolling these events have to be processed:
  * <ul><li>singleTouchMoveGestureStarted(Position)
  * <li>singleTouchMoveGesture(Position, Position)
  * <li>singleTouchMoveGestureEnded(Position)</ul>
  * </p>
  * @param vector the vector how to drag the map
  * @param pos    the current position of the finger 
  * @return Error information */
 public static ApiError singleTouchMoveGesture( final Position vector, final Position pos ) {
  // The vector comes first here, unlike flickGesture where the position comes first; swapping them
  // still compiles because both are Position.
  if (MapView.isValidThread() ) {
   return singleTouchMoveGestureNative( vector, pos );
  }
  else {
   return new ApiCallHelper<ApiError>( new Callable<ApiError>(){
    @Override
    public ApiError call() throws Exception {
     return singleTouchMoveGestureNative( vector, pos );
    }
   }).execute();
  }
 }

 private native static ApiError singleTouchMoveGestureNative( Position vector, Position pos );

 /** <p>
  * Executes a gesture that scrolls through the map or selects and drags objects, spawned when a user last touches 
  * the screen (move finger up).<br><br>
  * For scrolling these events have to be processed:
  * <ul><li>singleTouchMoveGestureStarted(Position)
  * <li>singleTouchMoveGesture(Position, Position)
  * <li>singleTouchMoveGestureEnded(Position)</ul>
  * </p>
  * @param pos the position, where the user last touched the screen 
  * @return Error information */
 public static ApiError singleTouchMoveGestureEnded( final Position pos ) {
  // Ends the move sequence begun by singleTouchMoveGestureStarted.
  if (MapView.isValidThread() ) {
   return singleTouchMoveGestureEndedNative( pos );
  }
  else {
   return new ApiCallHelper<ApiError>( new Callable<ApiError>(){
    @Override
    public ApiError call() throws Exception {
     return singleTouchMoveGestureEndedNative( pos );
    }
   }).execute();
  }
 }

 private native static ApiError singleTouchMoveGestureEndedNative( Position pos );

 /** <p>
  * Call pinchGestureStarted() method to execute a gesture that zooms in or out of the
  * map, based on two finger interaction. This gesture must be initially 
  * spawned when the user first touches the screen (typically move finger 
  * down).<br><br>
  * For zooming these events have to be processed:
  * <ul><li>pinchGestureStarted(Position, Position)
  * <li>pinchGesture(Position, Position, Position, double)
  * <li>pinchGestureEnded(Position, Position)</ul>
  * </p>
  * @param pos1 first position on screen where touched the first time
  * @param pos2 second position on screen where touched the first time 
  * @return Error information */
 public static ApiError pinchGestureStarted( final Position pos1, final Position pos2 ) {
  // Opens the pinch sequence with both finger positions; pinchGesture and pinchGestureEnded are
  // expected afterwards.
  if (MapView.isValidThread() ) {
   return pinchGestureStartedNative( pos1, pos2 );
  }
  else {
   return new ApiCallHelper<ApiError>( new Callable<ApiError>(){
    @Override
    public ApiError call() throws Exception {
     return pinchGestureStartedNative( pos1, pos2 );
    }
   }).execute();
  }
 }

 private native static ApiError pinchGestureStartedNative( Position pos1, Position pos2 );

 /** <p>
  * Call pinchGesture() method to execute a gesture that zooms in or out of the
  * map, based on two finger interaction. This gesture must be spawned when the user's 
  * two fingers move on the screen.<br><br>
  * For zooming these events have to be processed:
  * <ul><li>pinchGestureStarted(Position, Position)
  * <li>pinchGesture(Position, Position, Position, double)
  * <li>pinchGestureEnded(Position, Position)</ul>
  * </p>
  * @param pos1      first finger position
  * @param pos2      second finger position
  * @param pinchdist the moved position
  * @param scale     the scale factor
  * @return Error information */
 public static ApiError pinchGesture( final Position pos1, final Position pos2, final Position pinchdist, final double scale ) {
  // scale is a double and is passed through without range checks; pinchdist carries the moved
  // offset.
  if (MapView.isValidThread() ) {
   return pinchGestureNative( pos1, pos2, pinchdist, scale );
  }
  else {
   return new ApiCallHelper<ApiError>( new Callable<ApiError>(){
    @Override
    public ApiError call() throws Exception {
     return pinchGestureNative( pos1, pos2, pinchdist, scale );
    }
   }).execute();
  }
 }

 private native static ApiError pinchGestureNative( Position pos1, Position pos2, Position pinchdist, double scale);

 /** <p>
  * Call pinchGestureEnded() method to execute a gesture that zooms in or out of the
  * map, based on two finger interaction. This gesture must be spawned when the user 
  * last touches the screen (typically move fingers up).<br><br>
  * For zooming these events have to be processed:
  * <ul><li>pinchGestureStarted(Position, Position)
  * <li>pinchGesture(Position, Position, Position, double)
  * <li>pinchGestureEnded(Position, Position)</ul>
  * </p>
  * @param pos1 first position on screen where touched the last time
  * @param pos2 second position on screen where touched the last time 
  * @return Error information */
 public static ApiError pinchGestureEnded( final Position pos1, final Position pos2 ) {
  // Closes the pinch sequence using the last positions of both fingers.
  if (MapView.isValidThread() ) {
   return pinchGestureEndedNative( pos1, pos2 );
  }
  else {
   return new ApiCallHelper<ApiError>( new Callable<ApiError>(){
    @Override
    public ApiError call() throws Exception {
     return pinchGestureEndedNative( pos1, pos2 );
    }
   }).execute();
  }
 }

 private native static ApiError pinchGestureEndedNative( Position pos1, Position pos2 );

 static {
  // Loads the native library before any gesture method can run.
  System.loadLibrary("msm");
 }

}
