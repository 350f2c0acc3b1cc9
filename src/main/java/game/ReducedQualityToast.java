/*
 * A UI-thread task that shows a long toast reporting the memory level at which texture quality was
 * reduced.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

class ReducedQualityToast implements Runnable {
	final TextureManager owner;
	final int memorySize;
	
	ReducedQualityToast(TextureManager owner, int memorySize) {
		this.owner = owner;
		this.memorySize = memorySize;
	}

	@Override
	public void run() {
		android.widget.Toast.makeText(GLRegistry.activity, "TEST: Reduced texture quality due to memory size " + memorySize, android.widget.Toast.LENGTH_LONG).show();
	}		
}
