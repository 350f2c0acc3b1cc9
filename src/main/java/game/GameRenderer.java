/*
 * Draws each frame from the sprite renderer's current batch, and keeps capability flags and the
 * projection up to date across GL surface events. onSurfaceCreated probes renderer, version and
 * extension strings into ContextParameters before calling listener.onGlCreated. onSurfaceChanged
 * sets the viewport and an orthographic projection, then calls onGlRefresh. onDrawFrame ticks the
 * scene, loads pending textures, clears the screen and draws every queued item. Each body holds
 * the GLState.class lock between GLState.init and GLState.reset, and returns early when the
 * registry's activity instance id no longer matches the one given at construction. requestRedraw
 * sets a flag under a separate lock; the next frame reads and clears it and calls onGlRefresh.
 */
package game;

import android.opengl.GLU;

import dk.lantevik.opengl.ContextParameters;
import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.GLSurfaceView;
import dk.lantevik.slideandfly.glgui.OverScanScreen;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GameRenderer implements Renderer {
	
	/**
	 * Guards only callbackRequested, apart from GLState.class, so requestRedraw never waits for a
	 * frame that is still drawing.
	 */
	private final Object lock = new Object();
	private final GlLifecycleListener listener;
	private final ContextParameters params;
	private final TextureManager textureManager;
	private final FrameRateTracker scene;
	private final SpriteRenderer renderQueue;
	
	/**
	 * Compared by isCurrentActivity with GLRegistry.activity.instanceId; when they differ, each GL
	 * callback logs and returns without touching GL state.
	 */
	private final int activityId;
	private boolean callbackRequested;
	private final GLSurfaceView surfaceView;
	
	public GameRenderer(GlLifecycleListener listener, GLSurfaceView view, ContextParameters params, FrameRateTracker scene, TextureManager textureManager, int activityId) {
		this.listener = listener;
		this.params = params;
		this.textureManager = textureManager;
		this.activityId = activityId;
		this.callbackRequested = false;
		this.surfaceView = view;
		this.scene = scene;
		// The render queue comes from the registry at construction rather than from the caller.
		this.renderQueue = GLRegistry.spriteRenderer;
	}	
	
	/**
	 * Returns true when the registry's current activity id equals activityId. Otherwise it logs
	 * the location together with the new id and returns false.
	 */
	private boolean isCurrentActivity(String location) {
		int currentId = GLRegistry.activity.instanceId;
		boolean ok = currentId == activityId;
		if (!ok) {
			Logger.logForActivity(this, activityId, location + "- abort, activityId changed to " + currentId);
		}
		return ok;
	}
			
	@Override
	public void onSurfaceCreated(GL10 gl, EglConfigInfo config) {
		if (gl == null) {
			throw new IllegalStateException("No GL");
		}
		
		if (Logger.LOG_RENDERER) {
			Logger.debug("Brightfold", "GameRenderer.onSurfaceCreated");
		}
		ThreadChecker.assertOnSurfaceThread();
		
		// Everything from here to GLState.reset runs under the same class lock that onDrawFrame
		// and onSurfaceChanged use.
		synchronized (GLState.class) {
			if (!isCurrentActivity("onSurfaceCreated")) {
				return;
			}
			
			// The EGL config string is stored first, then GLState.init, the fixed GL defaults and
			// the capability probe run, and GLState.reset closes the pairing with init.
			storeEglConfig(config, params);
			GLState.init(gl);

			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
	
			// Default clear color
			gl.glClearColor(0, 0, 0, 1);
	
			// Disable all fancy rendering
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glDisable(GL10.GL_DITHER);
			gl.glDisable(GL10.GL_LIGHTING);
	
			// Setup color textures
			gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,	GL10.GL_MODULATE);

			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			
			readGlCapabilities(gl, params);
			
			GLState.reset();
		}

		// Perform application initializations
		listener.onGlCreated(gl);
	}
	
	public static void readGlCapabilities(GL10 gl, ContextParameters params) {
		String description = glString(gl, GL10.GL_RENDERER);
		String extensions = glString(gl, GL10.GL_EXTENSIONS);
		String version = glString(gl, GL10.GL_VERSION);
		// True whenever the version string lacks "1.0", e.g. "OpenGL ES-CM 1.1". VBOs and mipmap
		// generation then count as available even though they are not listed as extensions.
		boolean openGl1 = !version.contains("1.0");
		
		boolean drawTexture = extensions.contains("draw_texture");
		// These are core in openGL ES 1.1. I.e. they will not be listed in the extensions list.
		boolean vbo = (gl instanceof GL11) && (openGl1 || extensions.contains("vertex_buffer_object"));
		boolean generateMipmap = openGl1 || extensions.contains("generate_mipmap");
		boolean npotSupport = extensions.contains("texture_non_power_of_two");
		// True unless the renderer name contains "PixelFlinger"; it is stored as
		// largeCallOverhead.
		boolean supportsCalls = description.contains("PixelFlinger") == false;
				
		// The GL queries above have already run by the time params is checked for null.
		if (params == null) {
			throw new NullPointerException("Params was null");
		}
		
		// A single-slot buffer is reused for both integer queries; glInt reads index 0 straight
		// after each glGetIntegerv.
		IntBuffer buffy = IntBuffer.allocate(1);
		params.texCombAllowed = GLRegistry.isTexCombAllowed();
		params.maxTextureSize = glInt(gl, GL10.GL_MAX_TEXTURE_SIZE, buffy);
		params.maxTextureUnits = glInt(gl, GL11.GL_MAX_TEXTURE_UNITS, buffy);

		params.supportsDrawTexture = drawTexture;
		params.hasVbo = vbo;
		params.setMipmapEnabled(generateMipmap);
		params.supportsNonPowerOfTwo = npotSupport;
		params.largeCallOverhead = supportsCalls;
		params.setVersionName(version);
		// Workarounds run after the probed flags are set, so they can only turn flags off.
		applyDeviceWorkarounds(description, params);
		params.setRendererName(description);
		params.glCapabilitiesPresent = true;
		
		if (Logger.LOG_GL_INFO) {
			Logger.info("Brightfold", "OpenGL version " + version + ": " 
					+ (drawTexture ? "draw texture," : "")
					+ (vbo ? "vbos," : "") 
					+ (npotSupport ? "NonPowerOfTwoTextures" : "Only PowerOfTwo textures"));
			Logger.info("Brightfold", "OpenGL extensions: " + extensions);
			Logger.info("Brightfold", "OpenGL Renderer: " + description);
		}
		
	}
	
	public static void storeEglConfig(EglConfigInfo config, ContextParameters params) {
		params.eglConfigInfoString = config.toString();
		if (Logger.LOG_EGL_CONFIG) {
			Logger.info("Brightfold", "eglConfigInfo=" + config.toString());
		}
	}
	
	/**
	 * A null glGetString result becomes "", so the contains checks above return false instead of
	 * throwing.
	 */
	private static String glString(GL10 gl, int name) {
		String s = gl.glGetString(name);
		return s == null ? "" : s;
	}
	private static int glInt(GL10 gl, int name, IntBuffer buffer) {
		gl.glGetIntegerv(name, buffer);
		return buffer.get(0);
	}
	
	/**
	 * Turns VBOs off for one build product string and for PixelFlinger 1.0 or 1.1 renderers, and
	 * turns mipmap generation off for one named renderer.
	 */
	private static void applyDeviceWorkarounds(String renderer, ContextParameters params) {
		if (Logger.LOG_DEVICE) Logger.debug("Brightfold", android.os.Build.PRODUCT);
		if (android.os.Build.PRODUCT.contains("morrison")) {
			params.hasVbo = false;
		}

		if (renderer.contains("PixelFlinger 1.0") || renderer.contains("PixelFlinger 1.1")) {
			params.hasVbo = false;
		}
		
		if (renderer.contains("Q3Dimension MSM7230")) {
			params.setMipmapEnabled(false);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// The FRAME timer is stopped only after the activity check passes, so an early return
		// leaves it running.
		LogTimer.startTimer(ProfileSection.FRAME);
		
		if (gl == null) {
			throw new IllegalStateException("No GL");
		}
		if (DebugAsserts.ENABLED) {
			int error = gl.glGetError();
			if (error != 0) {
				DebugAsserts.fail("GLError: " + error + " (" + GLU.gluErrorString(error) + ") - onDraw start");
			}		
		}
		
		boolean callback;
		// Reading and clearing together under the lock means a request that arrives after this
		// point is kept for the next frame.
		synchronized (lock) {
			callback = callbackRequested;
			callbackRequested = false;
		}
		
		synchronized (GLState.class) {
			if (!isCurrentActivity("onDraw")) {
				return;
			}
			
			LogTimer.stopTimer(ProfileSection.FRAME);		
			LogTimer.startTimer(ProfileSection.GL_STATE_INIT);
			GLState.init(gl);
			LogTimer.stopTimer(ProfileSection.GL_STATE_INIT);
	
			if (callback) {
				LogTimer.startTimer(ProfileSection.GL_REFRESH);
				listener.onGlRefresh(gl);
				LogTimer.stopTimer(ProfileSection.GL_REFRESH);
			}
			
			LayoutElement.defaultScale = 1.0f;
			LogTimer.startTimer(ProfileSection.SCENE_TICK);
			scene.tick();
			LogTimer.stopTimer(ProfileSection.SCENE_TICK);
			
			if (Logger.PROFILE_TEXTURE_LOAD) LogTimer.startTimer(ProfileSection.TEXTURE_LOAD);		
			// Textures are loaded after scene.tick and before drawing, so items queued in this
			// tick can use them.
			textureManager.loadTextures(gl);
			if (Logger.PROFILE_TEXTURE_LOAD) LogTimer.stopTimer(ProfileSection.TEXTURE_LOAD);
			
			LogTimer.startTimer(ProfileSection.CLEAR);
			// Clears only when the queue is dirty. The colour is unpacked from getBatchSize: for
			// example, 0x336699 gives 0x33/255=0.2, 0x66/255=0.4 and 0x99/255=0.6, passed as the
			// first, second and third glClearColor arguments.
			if (renderQueue.isDirty()) {
				int rgb = renderQueue.getBatchSize();
				float red = ((rgb >> 16) & 0xff) / 255.0f;
				float blue = ((rgb >> 8) & 0xff) / 255.0f;
				float green = ((rgb) & 0xff) / 255.0f;
				gl.glClearColor(red, blue, green, 1f);
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			}
			
			initBlendState(gl);
			LogTimer.stopTimer(ProfileSection.CLEAR);
			
			LogTimer.startTimer(ProfileSection.OBJECT_COUNT);
			final ObjectArray<ContainedObject> renderItems = renderQueue.getBatch().getObjects();
			final int queueLength = renderItems.size();
			LogTimer.stopTimer(ProfileSection.OBJECT_COUNT);
			
			if (queueLength > 0) {
				LogTimer.startTimer(ProfileSection.ITEM_LIST);
				// A snapshot array, indexed only up to the queueLength read above.
				final Object[] buffer = renderItems.toArray();
				final float scale = params.scale;
				final float scale2 = params.scale;
				final float halfWidth = params.gameWidth / 2f;
				final float halfHeight = params.gameHeight / 2f;
				
				LogTimer.stopTimer(ProfileSection.ITEM_LIST);
				LogTimer.startTimer(ProfileSection.ITEM_DRAW);
				for (int i = 0; i < queueLength; i++) {
					final RenderItem item = (RenderItem) buffer[i];
					if (item == null) {
						throw new IllegalStateException("Element " + i + " was null, queuelength=" + queueLength);
					}
					
					float x = item.x;
					float y = item.y;
					float zoom = 1f;
					
					// Mirrored items are shifted by their shader's reference point. For example,
					// gameWidth 800 gives halfWidth 400; with zoom 2 and center 300, shift is 200,
					// so x drops by 300-200=100.
					if (item.mirrored) {
						PositionedItem positions = item.shader;
						zoom = positions.referenceSize;
						if (zoom <= 0f) {
							throw new IllegalStateException("non positive zoom1: " + positions.referenceSize);		
						}
						float shift = halfWidth / zoom;
						x -= positions.center - shift;
						
						shift = halfHeight / zoom;
						y -= positions.size - shift;
					} 
	
					item.texture.draw(x, y, zoom, scale, scale2);
				}
				LogTimer.stopTimer(ProfileSection.ITEM_DRAW);
			} else {
				// An empty queue always clears to opaque black, whatever the dirty flag says.
				gl.glClearColor(0, 0, 0, 1);
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			}
			LogTimer.startTimer(ProfileSection.GL_STATE_RESET);
			GLState.reset();
			LogTimer.stopTimer(ProfileSection.GL_STATE_RESET);
		}
		// Checked after the lock is released. If combiners were active, they are disallowed in the
		// registry for later capability probes.
		int error = gl.glGetError();
		if (error != 0) {
			if (GLState.isCombinerActive()) {
				GLRegistry.setTexCombAllowed(false);
			}		
			DebugAsserts.fail("GLError: " + error + " (" + GLU.gluErrorString(error) + ")  - onDraw end, GPU='" + params.rendererName + "' using texture combiners: " + GLState.isCombinerActive());
		}
	}
	
	/**
	 * A source factor of GL_ONE expects colours already multiplied by alpha. The texture and
	 * modelview matrices are reset, and the matrix mode is left at modelview.
	 */
	public void initBlendState(GL10 gl) {
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// Default
		gl.glMatrixMode(GL11.GL_TEXTURE);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_MODELVIEW); //default matrix fx
		gl.glLoadIdentity();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {	
		if (gl == null) {
			throw new IllegalStateException("No GL");
		}

		synchronized (GLState.class) {
			if (!isCurrentActivity("onSurfaceChanged")) {
				return;
			}
			
			// Sizes are validated only after the activity check, so a renderer whose activity has
			// changed ignores even invalid sizes.
			if (width <= 0 || height <= 0) {
				throw new IllegalArgumentException("onSurfaceChanged " + width +"x" + height);
			}
			// params.gameWidth and gameHeight are read after setViewSize, so the projection uses
			// whatever values that call leaves.
			params.setViewSize(width, height);
			float screenWidth = params.gameWidth;
			float screenHeight = params.gameHeight;
			
			if (Logger.LOG_RENDERER) {
				Logger.debug("Brightfold", "GameRenderer.onSurfaceChanged, Surface Size Change: " + width + ", " + height);
			}
	
			// Use the saved overscan viewport when one is set
			if (!DeviceUtils.hasTouchscreen(GLRegistry.activity) && OverScanScreen.hasSavedViewport()) {
				gl.glViewport(OverScanScreen.getSavedX(), OverScanScreen.getSavedY(),
						OverScanScreen.getSavedWidth(), OverScanScreen.getSavedHeight());
				GLRegistry.contextParameters.customViewport = true;
			} else {
				gl.glViewport(0, 0, width, height);
			}
	
			// setup an orthographic projection
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Maps game units to the viewport with the origin at the bottom left, y pointing up
			// and depth 0 to 1.
			gl.glOrthof(0, screenWidth, 0, screenHeight, 0, 1);
	
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			
			GLState.init(gl);
			
			// Runs on every surface change, in addition to the flagged refreshes in onDrawFrame.
			listener.onGlRefresh(gl);
			
			GLState.reset();
		}

		if (DebugAsserts.ENABLED) {
			int error = gl.glGetError();
			if (error != 0) {
				DebugAsserts.fail("GLError: " + error + " (" + GLU.gluErrorString(error) + ")");
			}
		}
	}
	
	/**
	 * Can be called from any thread. The flag is set before requestRender, so the frame it
	 * triggers, or an earlier one, runs onGlRefresh.
	 */
	public void requestRedraw() {
		if (Logger.LOG_RENDERER) {
			Logger.debug("Brightfold", "GameRenderer.requestCallback()");
		}
		
		// The refresh callback runs on the next frame
		synchronized (lock) {
			callbackRequested = true;
		}
		
		surfaceView.requestRender();
        if (Logger.LOG_RENDERER) {
            Logger.debug("Brightfold", "Finished requestCallBack");
        }
	}
}
