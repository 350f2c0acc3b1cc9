// Stand-in for the EGL/GL renderer, which doesn't run here: a GL10/GL11 whose calls draw nothing,
// hand out fresh texture and buffer names, and answer the queries the game makes.
package javax.microedition.khronos.opengles;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public final class StandInGl {
	private StandInGl() {
	}

	public static GL create() {
		final int[] nextName = { 0 };
		return (GL) Proxy.newProxyInstance(StandInGl.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "glGenTextures":
			case "glGenBuffers":
				for (int i = 0; i < (Integer) args[0]; i++) {
					((int[]) args[1])[(Integer) args[2] + i] = ++nextName[0];
				}
				return null;
			case "glGetIntegerv":
				int pname = (Integer) args[0];
				((IntBuffer) args[1]).put(0, pname == GL10.GL_MAX_TEXTURE_SIZE ? 2048 : pname == GL11.GL_MAX_TEXTURE_UNITS ? 2 : 0);
				return null;
			case "glGetString":
				int name = (Integer) args[0];
				return name == GL10.GL_RENDERER ? "Stand-in" : name == GL10.GL_VERSION ? "OpenGL ES-CM 1.1" : "";
			case "glGetError":
				return GL10.GL_NO_ERROR;
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			case "toString":
				return "StandInGl";
			default:
				return null;
			}
		});
	}
}
