/*
 * Owns at most one IwRenderThread and forwards surface, size, pause and bitmap calls to it,
 * ignoring them while no thread exists. The first surfaceCreated starts the thread through
 * startThread; later calls pass the new holder to the running thread. startThread either builds a
 * new thread or gives the existing one a new IwGLMapRenderer, and resumes it only when ApiHelper
 * reports the API as initialized. uninit reports destruction to the listener, drops the listener
 * and stops the thread.
 */
package de.velravik.android.api;

class IwRenderThreadController
{
	private final String TAG = "IwRenderThreadController";
	/**
	 * A negative id gives the renderer a null id string; for example 3 becomes "3", while -1
	 * becomes null.
	 */
	private int mapviewerId;
	
	public interface IOnMapviewerReady
  {
		/**
		 * Wird aufgerufen sobald der Mapviewer bereit ist für Aufrufe
		 * @param _mapviewer der bereite Mapviewer
		 */
  	void onMapviewerReady(final Mapviewer _mapviewer);
  	
  	/**
		 * Wird aufgerufen wenn uninit vom Viewer ausgeführt wurde
		 */
  	void onMapviewerDestroyed();
  }

  IOnMapviewerReady onMapviewerReadyListener;
  private IwRenderThread mThread = null;
  
  public IwRenderThreadController(IOnMapviewerReady listener, int _mapviewerId)
  {
    super();
    mThread = null;
    onMapviewerReadyListener = listener;
    mapviewerId = _mapviewerId;
  }

  public void generateBitmapFromGLBuffer(IGLBitmap _bitmap)
	{
		if(mThread != null)
		{
			mThread.generateBitmapFromGLBuffer(_bitmap);
		}
	}

  public boolean isThreadPaused()
  {
    if (mThread != null)
    {
      return mThread.isPaused();
    }
    return false;
  }

  public void pauseThread()
  {
    if (mThread != null)
    {
      mThread.pauseThread();
    }
  }

  public void resumeThread()
  {
		Log.d(TAG, "resumeThread");
    if (mThread != null)
    {
      mThread.resumeThread();
    }
  }

  public void setSize(int width, int height)
  {
    if (mThread != null)
    {
      mThread.setDimensions(width, height);
    }
  }

  /**
   * Erzeugt einen Render-Thread und einen Renderer und setzt diese als aktiv.
   *
   * @param holder
   */
  public void startThread(Object holder, int sizeWidth, int sizeHeight)
  {
		Log.d(TAG, "startThread");
  	String id = null;
  	// A negative mapviewerId leaves id null.
  	if (mapviewerId >= 0)
  	{
  		id = Integer.toString(mapviewerId);;
  	}
  	IwGLMapRenderer renderer = new IwGLMapRenderer(id);

    if (mThread == null)
    {
			Log.d(TAG, "startThread: mThread == null: Create new");
      mThread = new IwRenderThread(renderer, holder, onMapviewerReadyListener);
      mThread.setDimensions(sizeWidth, sizeHeight);
      mThread.pauseThread(); // Pause Thread, resume when Api Init was done!
      mThread.start();
    }
    else
    {
			Log.d(TAG, "startThread: mThread != null: Apply new renderer");
			// The running thread is paused before its renderer is replaced; setRenderer then waits
			// for a new surface.
			mThread.pauseThread();
      mThread.setRenderer(renderer, holder);
    }
    
    //Wenn Api initialisiert weiter machen
  	if (ApiHelper.Instance().isApiInitialized())
  	{
			Log.d(TAG, "startThread: resume ");
  		mThread.resumeThread();
  	}
  }

  /**
   * Stopt den Render-Thread und gibt teil die Ressourcen vom Nativen Mapviewer frei.
   */
  public void stopThread()
  {
  	if(mThread != null)
  	{
  		Log.d(TAG,"Stopping GL Thread id: "+ mThread.getId());
  		try
  		{
  			// stopRunnig only signals the thread; it does not join it, so the EGL teardown
  			// finishes later on the render thread.
  			mThread.stopRunnig();
  			mThread = null;
  		}
  		catch (NullPointerException e)
  		{
  			//Diese Exception abfangen!
  			Log.e(TAG, "Stopping GL Thread nullpointer");
  		}
  	}
  }

	public void surfaceCreated(Object holder)
	{
		// Passing 0 for both sizes means a thread started this way gets onSurfaceChanged with 0 by
		// 0 until setSize is called.
		surfaceCreated(holder, 0, 0);
	}

	public void surfaceCreated(Object holder, int width, int height)
  {
  	Log.d(TAG, "surfaceCreated: holder="+holder.toString());
  	if(mThread == null)
    {
  		startThread(holder, width, height);
    }
    else
    {
      mThread.surfaceChanged(holder);
    }
  }

  public void surfaceDestroyed()
  {
  	if(mThread != null)
  		mThread.surfaceDestroyed();
  }

  public void uninit()
  {
		Log.d(TAG, "uninit");
    // The listener is told first, while the thread may still be running; clearing the field keeps
    // it from being passed to any thread started later.
    onMapviewerReadyListener.onMapviewerDestroyed();
    onMapviewerReadyListener = null;
    stopThread();
  }
  
  public void setGLMapRendererListener(IwGLMapRendererListener l)
	{
		// A listener set while no thread exists is not stored, and a new thread created by
		// startThread starts without one.
		if (mThread != null)
		{
			mThread.setRenderListener(l);
		}
	}
}
