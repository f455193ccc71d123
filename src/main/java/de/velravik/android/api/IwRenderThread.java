/*
 * Runs a dedicated render thread that owns an EGL context and window surface through EglHelper and
 * drives an IRenderer. Other threads only flip atomic flags (view surface present, surface
 * recreate, size changed, renderer changed, paused) and then wake the loop, both through notifyAll
 * on syncRenderLoop and through the renderer's setRenderLoopEvent. Each pass of run first brings
 * the GL state up to date while holding syncRenderLoop, in a fixed order: context, surface
 * teardown, surface creation, renderer initialization, resize, then an optional pause wait. Only
 * then does it draw one frame and block until the renderer signals its next event. When the loop
 * ends, the thread itself destroys the mapviewer, the EGL surface and the context.
 */
package de.velravik.android.api;

import android.opengl.GLES10;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.config.BuildConfigAPI;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

@Keep
class IwRenderThread extends Thread
{
	private static final String TAG = "IwRenderThread";
	private static final boolean DEBUG_LOG = BuildConfigAPI.isDebug();
    /**
     * Set true only once run starts; pauseThread ignores its request until then, and clearing it
     * ends the render loop.
     */
    public AtomicBoolean isStarted = new AtomicBoolean(false);
	private EglHelper eglHelper;
	/**
	 * These two flags are written only by the render thread, in run and createEglSurface, so they
	 * are plain booleans rather than atomics.
	 */
	private boolean hasEglContext = false;
	private boolean hasGlSurface = false;
	
	private AtomicBoolean hasViewSurface = new AtomicBoolean(false);
	/**
	 * Starts true but the constructor clears it, so a new thread runs unless pauseThread succeeds
	 * after start.
	 */
	private AtomicBoolean isPaused = new AtomicBoolean(true);
	
	/**
	 * Wird gesetzt für onMapviewReady nach initializeRenderer
	 */
	private boolean mapReady = false;
	private IwRenderThreadController.IOnMapviewerReady mapReadyListener = null;
	
	private AtomicBoolean recreateGlSurface = new AtomicBoolean(false);

  private IRenderer renderer = null;
	private AtomicBoolean rendererChanged = new AtomicBoolean(false);

  private Object viewSurface;
  /**
   * Defaults of 100 apply until setDimensions provides the real size.
   */
  private AtomicInteger surfaceHeight = new AtomicInteger(100);
  private AtomicInteger surfaceWidth = new AtomicInteger(100);
	/**
	 * Monitor for the render loop's wait calls; every method that changes loop state notifies it
	 * so a waiting loop runs one more pass.
	 */
	private Object syncRenderLoop = new Object();
	/**
	 * Guards replacing the renderer against the calls the render thread makes on it.
	 */
	private Object syncRenderer = new Object();
	private Object syncViewSurface = new Object();
	private AtomicBoolean viewSizeChanged = new AtomicBoolean(false);
	private IwGLMapRendererListener renderListener;

	public IwRenderThread(IRenderer renderer, Object vs, IwRenderThreadController.IOnMapviewerReady l)
	{
		if (DEBUG_LOG) { Log.d(TAG, "Constructor"); }
		mapReadyListener = l;
		this.renderer = renderer;
    viewSurface = vs;
		hasViewSurface.set(true);
		rendererChanged.set(true);
		isPaused.set(false);
	}

	/**
	 * Hands the bitmap to the renderer, then resumes the thread and raises the loop event so the
	 * loop makes another pass.
	 */
	public void generateBitmapFromGLBuffer(IGLBitmap _bitmap)
	{
		if(renderer != null)
		{
			renderer.getGLBitmap(_bitmap);
			resumeThread();
		}

	}

  public Object getViewSurface()
  {
    return viewSurface;
  }

	public boolean isPaused()
	{
		return isPaused.get();
	}

	public void pauseThread()
	{
		Log.d(TAG, "pauseThread");
		if (isStarted.get())
		{
			// The compare-and-set has an effect only on a started thread; a call made before start
			// leaves the flag unchanged.
			isPaused.compareAndSet(false, true);
		}
		synchronized (syncRenderer)
		{
			// Wakes the thread if it is blocked in waitForRenderLoopEvent, so it reaches the pause
			// wait on its next pass.
			renderer.setRenderLoopEvent();
		}
	}

	public void resumeThread()
	{
		if (DEBUG_LOG) { Log.d(TAG, "resumeThread  id: " + Thread.currentThread().getId()); }
		isPaused.set(false);
		synchronized (syncRenderer)
		{
			// Two wake-ups are needed because the thread may be blocked in the renderer's event
			// wait or in syncRenderLoop.wait.
			renderer.setRenderLoopEvent();
		}
		synchronized (syncRenderLoop)
		{
			syncRenderLoop.notifyAll();
		}
	}
	
  @Override
  public void run()
  {
  	Thread.currentThread().setName("IwRenderThread");
  	
  	if (DEBUG_LOG) { Log.d(TAG, "Start Render Thread id: " + Thread.currentThread().getId()); }
  	
    isStarted.set(true);
    
    // Each wait below happens once, not in a loop, so after any wake-up the rest of the steps are
    // checked again on the following pass.
    while(isStarted.get())
    {
    	synchronized (syncRenderLoop)
      {
    		if(!hasRenderer())
    		{
    			//Wir haben keinen Renderer
        	if (isThreadRunning())
        	{
        		//Unser Thread lauft
        		//warten auf Renderer
        		if (DEBUG_LOG) { Log.d(TAG, "Wait for renderer. id: " + Thread.currentThread().getId()); }
        		try { syncRenderLoop.wait(); } catch (InterruptedException e) { e.printStackTrace(); }
        	}
    		}
    		
    		if(!hasEglContext)
    		{
    			//Wir haben keinen EGL Context
        	if (isThreadRunning())
        	{
        		//Unser Thread lauft
        		//EGL Context erstellen
        		if (DEBUG_LOG) { Log.d(TAG, "Create GL Context. id: " + Thread.currentThread().getId()); }
        		// A new EglHelper also replaces one whose surface creation failed, because
        		// createEglSurface clears hasEglContext in that case.
        		eglHelper = new EglHelper();
    				eglHelper.start();
    				hasEglContext = true;
    				hasGlSurface = false;
        	}
    		}

    		//Surface sofort zerstören und danach neu erzeugen
      	if (recreateGlSurface.get())
      	{
      		if (isThreadRunning())
      		{
      			if (DEBUG_LOG) { Log.d(TAG, "destroy surface. id: " + Thread.currentThread().getId()); }
      			// Dropping the old EGL surface lets the step below build a new one on the view
      			// surface stored by surfaceChanged.
      			eglHelper.destroySurface();
        		hasGlSurface = false;
        		recreateGlSurface.set(false);
      		}
      	}
      	
    		if (!hasViewSurface.get())
    		{
        	if (isThreadRunning())
        	{
        		//warten auf Surface
        		if (DEBUG_LOG) { Log.d(TAG, "Wait for surface. id: " + Thread.currentThread().getId()); }
        		try { syncRenderLoop.wait(); } catch (InterruptedException e) { e.printStackTrace(); }
        	}
    		}
    		
    		//Egl Surface erstellen
    		if(!hasGlSurface && hasViewSurface.get())
    		{
    			if (isThreadRunning())
    			{
    				if (DEBUG_LOG) { Log.d(TAG, "create Egl Surface. id: " + Thread.currentThread().getId()); }
    				createEglSurface();
    			}
    		}
    		
    		//Öpengl initialisation nach erzeugen von GlSurface
    		if (rendererChanged.get() && hasViewSurface.get())
    		{
    			if ( isThreadRunning())
    			{
    				//Renderer neu initialisieren
    				if (DEBUG_LOG) { Log.d(TAG, "initialize renderer. id: " + Thread.currentThread().getId()); }
    				initializeRenderer();
    				rendererChanged.set(false);
    			}
    		}

    		//Öpengl resize nach erzeugen von GlSurface
				if (viewSizeChanged.get() && hasViewSurface.get())
				{
					if ( isThreadRunning())
					{
						synchronized (syncRenderer)
						{
							if (renderer != null)
							{
								renderer.onSurfaceChanged((javax.microedition.khronos.opengles.GL10) eglHelper.getGL(), surfaceWidth.get(), surfaceHeight.get());
							}
						}
						viewSizeChanged.set(false);
					}
				}
				
    		//pausiert: auf Fortsetzen warten
    		if (isPaused.get() && isStarted.get())
    		{
      		if (DEBUG_LOG) { Log.d(TAG, "IwRenderThread isPaused. id: "+Thread.currentThread().getId()); }
      		try { syncRenderLoop.wait(); } catch (InterruptedException e) { e.printStackTrace(); }
      		if (DEBUG_LOG) { Log.d(TAG, "IwRenderThread resumes. id: "+Thread.currentThread().getId()); }
      	}
      }
      
      // Drawing happens outside the state block, so a flag set meanwhile is handled on the next
      // pass.
      if (readyToDraw())
      {
      	//ausgeben eines Rahmens
      	synchronized (syncRenderLoop)
        {
          if(isThreadRunning())
          {
        		drawSingleFrame();
        		if (renderListener != null)
						{
        			renderListener.onRender();
						}
          }
        }
        if(isThreadRunning())
        {
        	//Warten auf nächstes Event von Open GL
        	renderer.waitForRenderLoopEvent();
        }
      }
    }
    
    if(DEBUG_LOG) { Log.d(TAG, "Finish render thread. id: " + Thread.currentThread().getId()); }
    if(renderer != null)
    {
    	if(DEBUG_LOG) { Log.d(TAG, "Finish render thread - destroyMapviewer id: " + Thread.currentThread().getId()); }
    	// Teardown happens here on the render thread, where the EGL context lives, after
    	// stopRunnig ends the loop.
    	renderer.destroyMapviewer();
    }
    if(eglHelper != null)
    {
    	if(hasGlSurface)
    	{
    		if (DEBUG_LOG) { Log.d(TAG, "destroy surfaceid: "+Thread.currentThread().getId()); }
    		eglHelper.destroySurface();
    		hasGlSurface = false;
    	}
      if (DEBUG_LOG) { Log.d(TAG, "finish egl. id: "+ Thread.currentThread().getId()); }
      
      eglHelper.finish();
      hasEglContext = false;
    }
    
  }

  private boolean hasRenderer()
  {
  	synchronized (syncRenderer)
  	{
  		return renderer != null;
  	}
  }
  
  public void setDimensions(int width, int height)
  {
  	if (DEBUG_LOG) { Log.d(TAG, "setDimensions"); }
  	surfaceWidth.set(width);
  	surfaceHeight.set(height);
  	viewSizeChanged.set(true);
  	// Wakes the loop from its event wait so the resize step runs without waiting for the next
  	// event.
  	if(renderer != null)
  		renderer.setRenderLoopEvent();
  }
  
	public void setRenderListener(IwGLMapRendererListener l)
	{
		renderListener = l;
	}
	
	public void setRenderer(IRenderer r, Object vs)
  {
    if (DEBUG_LOG) { Log.d(TAG, "setRenderer"); }
    // Forces onSurfaceCreated and onSurfaceChanged for the new renderer once a view surface is
    // present again.
    rendererChanged.set(true);
    
    synchronized (syncRenderer)
		{
    	if (renderer != null)
    	{
    		// The old renderer's mapviewer is destroyed before the replacement becomes visible to
    		// the render thread.
    		renderer.destroyMapviewer();
    	}
    	renderer = r;
		}
    
    synchronized (syncViewSurface)
    {
			viewSurface = vs;
		}
    
    // The loop waits again until surfaceChanged supplies a surface for the new renderer.
    hasViewSurface.set(false);
    synchronized (syncRenderLoop)
    {
      // The new renderer brings a new mapviewer, which must be reported once as well.
      mapReady = false;
      syncRenderLoop.notifyAll();      
    }
  }
  
  public void stopRunnig()
  {
    synchronized (syncRenderLoop)
    {
      if (DEBUG_LOG) { Log.d(TAG, "stopRunning. id: "+Thread.currentThread().getId()); }
      isStarted.set(false);
      // Clearing the pause releases a paused loop; run then sees isStarted false and falls through
      // to teardown.
      isPaused.set(false);
      if (renderer != null)
			{
				renderer.setRenderLoopEvent();
			}
      syncRenderLoop.notifyAll();
    }
    if (DEBUG_LOG) { Log.d(TAG, "stopRunning finnished id: "+Thread.currentThread().getId()); }
  }
  
  public void surfaceChanged(Object sur)
  {
  	if (DEBUG_LOG) { Log.d(TAG, "surfaceChanged"); }
  	
  	synchronized (syncViewSurface)
    {
			viewSurface = sur;
		}
  	
  	hasViewSurface.set(true);
  	// Also valid when the thread already has a surface: the current EGL surface is destroyed and
  	// rebuilt on the new holder.
  	recreateGlSurface.set(true);
  	synchronized (syncRenderLoop)
    {
      syncRenderLoop.notifyAll();
    }
  }
  
  public void surfaceDestroyed()
  {
  	if(DEBUG_LOG) { Log.d(TAG, "surfaceDestroyed"); }
  	// The loop is not notified; the cleared flag stops drawing through readyToDraw, and
  	// recreateGlSurface drops the old EGL surface on a later pass.
  	hasViewSurface.set(false);
  	recreateGlSurface.set(true);
  }
  
  private boolean isThreadRunning()
  {
    return !isPaused.get() && isStarted.get();
  }
  
  private boolean readyToDraw()
  {
    return hasGlSurface && hasEglContext && hasViewSurface.get() && isThreadRunning();
  }
  
  private void createEglSurface()
  {
  	if (DEBUG_LOG) { Log.d(TAG, "Create new surface. id: "+Thread.currentThread().getId()); }
  	
  	boolean result = false;
  	
  	synchronized (syncViewSurface)
		{
  		result = eglHelper.createSurface(viewSurface);
		}
  	
    // Success marks the renderer for reinitialization on the new surface; failure clears
    // hasEglContext so the next pass creates a fresh context.
    if (result)
    {
    	//rendererChanged soll gleich true gesetzt werden.
      rendererChanged.set(true);
      hasGlSurface = true;
    }
    else
    {
      hasEglContext = false;
      if (DEBUG_LOG) { Log.d(TAG, "eglHelper.createSurface() error. id: "+Thread.currentThread().getId()); }
    }
  }
  
  /**
   * Makes the context current, draws, and swaps buffers; EGL and GL errors are logged only in
   * debug builds and do not stop the loop.
   */
  private void drawSingleFrame()
  {
  	if (DEBUG_LOG) { Log.d(TAG, "drawSingleFrame"); }
    //handle events
    eglHelper.checkAndMakeCurrent();
    //draw
    if(renderer != null)
    {
      renderer.onDrawFrame((javax.microedition.khronos.opengles.GL10) eglHelper.getGL());
      
      int error = eglHelper.getEglError();
      if(error != EGL10.EGL_SUCCESS)
      {
      	if (DEBUG_LOG) { Log.e(TAG, "EGL Error - cannot draw Frame! " +  EglHelper.formatEglError("draw", error)+" id: "+ Thread.currentThread().getId()); }
      }
      
      error = eglHelper.getGlError();
      if(error != GLES10.GL_NO_ERROR)
      {
      	if (DEBUG_LOG) { Log.e(TAG, "GL Error - cannot draw Frame! " +  EglHelper.formatEglError("draw", error)+" id: "+ Thread.currentThread().getId()); }
      }
      
      error = eglHelper.swap();
      if(error != EGL10.EGL_SUCCESS)
      {
      	if (DEBUG_LOG) { Log.e(TAG, "cannot swap buffers! " +  EglHelper.formatEglError("swap", error)+" id: "+ Thread.currentThread().getId()); }
      }
    }
  }
  
  private void initializeRenderer()
  {
  	// Initialization is skipped once the thread is stopping.
  	if (isStarted.get())
  	{
    	if (DEBUG_LOG) { Log.d(TAG, "IwRenderThread initializeRenderer. id: "+ Thread.currentThread().getId()); }
    	//openGL initialisation nach erzeugen der GlSurface
  		renderer.onSurfaceCreated((GL10)eglHelper.getGL(), eglHelper.getEglConfig());
  		if (DEBUG_LOG) { Log.d(TAG, "initializeRenderer: after onSurfaceCreated"); }
  		synchronized (syncRenderer)
  		{
  			if (renderer != null)
  			{
  				if (DEBUG_LOG) { Log.d(TAG, "initializeRenderer: before onSurfaceChanged"); }
  				renderer.onSurfaceChanged((javax.microedition.khronos.opengles.GL10) eglHelper.getGL(),
								surfaceWidth.get(), surfaceHeight.get());
  				if (DEBUG_LOG) { Log.d(TAG, "initializeRenderer: after onSurfaceChanged"); }
  			}
  		}

  		//onMapviewerReady nur einmal melden
  		if(!mapReady)
  		{
  			ApiCallHelper<ApiError> initThread =
  					new ApiCallHelper<ApiError>
			  					(
			  							new Callable<ApiError>()
      								{
  											public ApiError call() throws Exception
											{
												//nur melden, wenn ein Mapviewer vorhanden ist
												if (mapReadyListener != null && renderer.getMapviewer() != null)
												{
													mapReadyListener.onMapviewerReady(renderer.getMapviewer());
												}
												return ApiError.OK;
											}
											
								}, true);
  			
  			if (DEBUG_LOG) { Log.d(TAG, "initializeRenderer: Call onMapviewerReady"); }
  			initThread.execute(false);
  			// Set right after execute is called, without waiting for the listener call to finish.
  			mapReady = true;
  			  
  			
  		}
  	}
  }
}
